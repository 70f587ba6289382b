package com.solrevex.operator.ports.metadata;

import com.solrevex.operator.ports.InputPort;
import com.solrevex.parameter.ParameterHandler;

/**
 * Stand-in of the host: a precondition that holds while a parameter has the given value.
 */
public class ParameterConditionedPrecondition implements Precondition {

	public ParameterConditionedPrecondition(InputPort inputPort, Precondition condition, ParameterHandler handler,
			String parameterKey, String parameterValue) {}

}
