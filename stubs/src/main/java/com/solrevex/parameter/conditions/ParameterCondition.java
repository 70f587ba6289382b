package com.solrevex.parameter.conditions;

import com.solrevex.parameter.ParameterHandler;

/**
 * Stand-in of the host: a condition on which a parameter depends.
 */
public abstract class ParameterCondition {

	protected final ParameterHandler handler;
	private final boolean becomeMandatory;

	protected ParameterCondition(ParameterHandler handler, boolean becomeMandatory) {
		this.handler = handler;
		this.becomeMandatory = becomeMandatory;
	}

	public boolean becomesMandatory() {
		return becomeMandatory;
	}

	public abstract boolean isConditionFulfilled();

}
