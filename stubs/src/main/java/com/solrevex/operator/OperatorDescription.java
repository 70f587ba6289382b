package com.solrevex.operator;

/**
 * Stand-in of the host: describes an operator by the key it is listed under.
 */
public class OperatorDescription {

	private final String key;

	public OperatorDescription(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

}
