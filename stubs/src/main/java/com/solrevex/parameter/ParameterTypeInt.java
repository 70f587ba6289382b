package com.solrevex.parameter;

/**
 * Stand-in of the host: a whole number parameter.
 */
public class ParameterTypeInt extends ParameterType {

	public ParameterTypeInt(String key, String description, int min, int max, int defaultValue) {
		super(key, description, String.valueOf(defaultValue), true);
	}

	public ParameterTypeInt(String key, String description, int min, int max, boolean optional) {
		super(key, description, null, optional);
	}

}
