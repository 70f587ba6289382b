package com.solrevex.parameter;

/**
 * Stand-in of the host: an optional multi-line text parameter.
 */
public class ParameterTypeText extends ParameterTypeString {

	public ParameterTypeText(String key, String description, TextType type) {
		super(key, description);
	}

}
