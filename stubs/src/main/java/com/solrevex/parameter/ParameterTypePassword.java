package com.solrevex.parameter;

/**
 * Stand-in of the host: an optional password parameter.
 */
public class ParameterTypePassword extends ParameterTypeString {

	public ParameterTypePassword(String key, String description) {
		super(key, description);
	}

}
