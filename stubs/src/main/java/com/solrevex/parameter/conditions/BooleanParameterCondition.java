package com.solrevex.parameter.conditions;

import com.solrevex.parameter.ParameterHandler;

/**
 * Stand-in of the host: holds while another yes/no parameter has the given value.
 */
public class BooleanParameterCondition extends ParameterCondition {

	private final String key;
	private final boolean value;

	public BooleanParameterCondition(ParameterHandler handler, String key, boolean becomeMandatory, boolean value) {
		super(handler, becomeMandatory);
		this.key = key;
		this.value = value;
	}

	@Override
	public boolean isConditionFulfilled() {
		return handler.getParameterAsBoolean(key) == value;
	}

}
