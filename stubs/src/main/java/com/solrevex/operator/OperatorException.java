package com.solrevex.operator;

/**
 * Stand-in of the host: an error while an operator runs.
 */
public class OperatorException extends Exception {

	public OperatorException(String message, Throwable cause) {
		super(message, cause);
	}

}
