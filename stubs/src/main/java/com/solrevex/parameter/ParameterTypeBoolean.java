package com.solrevex.parameter;

/**
 * Stand-in of the host: a yes/no parameter.
 */
public class ParameterTypeBoolean extends ParameterType {

	public ParameterTypeBoolean(String key, String description, boolean defaultValue) {
		super(key, description, String.valueOf(defaultValue), true);
	}

	public ParameterTypeBoolean(String key, String description, boolean defaultValue, boolean expert) {
		this(key, description, defaultValue);
	}

}
