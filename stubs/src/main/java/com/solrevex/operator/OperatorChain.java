package com.solrevex.operator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the host: an operator that holds subprocesses.
 */
public abstract class OperatorChain extends Operator {

	private final List<Subprocess> subprocesses = new ArrayList<>();

	public OperatorChain(OperatorDescription description, String... subprocessNames) {
		super(description);
		for (int i = 0; i < subprocessNames.length; i++) {
			subprocesses.add(new Subprocess(this));
		}
	}

	public Subprocess getSubprocess(int index) {
		return subprocesses.get(index);
	}

}
