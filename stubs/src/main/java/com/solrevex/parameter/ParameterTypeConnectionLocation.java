package com.solrevex.parameter;

/**
 * Stand-in of the host: the location of a connection entry, here a file path.
 */
public class ParameterTypeConnectionLocation extends ParameterTypeString {

	public ParameterTypeConnectionLocation(String key, String description, String[] connectionTypes) {
		super(key, description);
	}

}
