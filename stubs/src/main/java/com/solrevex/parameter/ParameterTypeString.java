package com.solrevex.parameter;

/**
 * Stand-in of the host: a text parameter.
 */
public class ParameterTypeString extends ParameterType {

	public ParameterTypeString(String key, String description, boolean optional) {
		super(key, description, null, optional);
	}

	public ParameterTypeString(String key, String description) {
		this(key, description, true);
	}

	public ParameterTypeString(String key, String description, String defaultValue) {
		super(key, description, defaultValue, true);
	}

	public ParameterTypeString(String key, String description, String defaultValue, boolean expert) {
		this(key, description, defaultValue);
	}

}
