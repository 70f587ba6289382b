package com.solrevex.operator.ports.metadata;

import com.solrevex.operator.ports.OutputPort;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the host: the meta data rules of an operator, applied in order.
 */
public class Transformer {

	private final List<MDTransformationRule> rules = new ArrayList<>();

	public void addRule(MDTransformationRule rule) {
		rules.add(rule);
	}

	public void addGenerationRule(OutputPort outputPort, Class<?> objectClass) {
		rules.add(() -> outputPort.deliverMD(new MetaData(objectClass)));
	}

	public void transform() {
		rules.forEach(MDTransformationRule::transformMD);
	}

}
