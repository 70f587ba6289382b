package com.solrevex.parameter;

import com.solrevex.operator.Operator;
import com.solrevex.operator.UserError;

/**
 * Stand-in of the host: a mandatory parameter is not set.
 */
public class UndefinedParameterError extends UserError {

	public UndefinedParameterError(Operator operator, String key) {
		super(operator, "parameter.undefined", key, operator.getName());
	}

}
