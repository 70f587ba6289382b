package com.solrevex.parameter;

/**
 * Stand-in of the host: a list of key and value entries.
 */
public class ParameterTypeList extends ParameterType {

	public ParameterTypeList(String key, String description, ParameterType keyType, ParameterType valueType) {
		super(key, description, null, true);
	}

}
