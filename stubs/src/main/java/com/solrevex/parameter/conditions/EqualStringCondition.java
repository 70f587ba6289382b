package com.solrevex.parameter.conditions;

import com.solrevex.parameter.ParameterHandler;
import com.solrevex.parameter.UndefinedParameterError;

import java.util.Arrays;

/**
 * Stand-in of the host: holds while another parameter has one of the given values.
 */
public class EqualStringCondition extends ParameterCondition {

	private final String key;
	private final String[] values;

	public EqualStringCondition(ParameterHandler handler, String key, boolean becomeMandatory, String... values) {
		super(handler, becomeMandatory);
		this.key = key;
		this.values = values;
	}

	@Override
	public boolean isConditionFulfilled() {
		try {
			return Arrays.asList(values).contains(handler.getParameterAsString(key));
		} catch (UndefinedParameterError e) {
			return false;
		}
	}

}
