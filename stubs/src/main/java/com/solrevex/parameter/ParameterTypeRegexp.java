package com.solrevex.parameter;

/**
 * Stand-in of the host: an optional regexp parameter.
 */
public class ParameterTypeRegexp extends ParameterTypeString {

	public ParameterTypeRegexp(String key, String description) {
		super(key, description);
	}

}
