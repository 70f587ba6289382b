package com.solrevex.operator.ports.metadata;

import com.solrevex.operator.Subprocess;

/**
 * Stand-in of the host: propagates meta data through the operators of a subprocess.
 */
public class SubprocessTransformRule implements MDTransformationRule {

	private final Subprocess subprocess;

	public SubprocessTransformRule(Subprocess subprocess) {
		this.subprocess = subprocess;
	}

	@Override
	public void transformMD() {
		subprocess.getOperators().forEach(operator -> operator.getTransformer().transform());
	}

}
