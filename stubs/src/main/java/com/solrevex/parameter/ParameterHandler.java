package com.solrevex.parameter;

/**
 * Stand-in of the host: what holds parameter values, as read by parameter conditions.
 */
public interface ParameterHandler {

	String getParameterAsString(String key) throws UndefinedParameterError;

	boolean getParameterAsBoolean(String key);

}
