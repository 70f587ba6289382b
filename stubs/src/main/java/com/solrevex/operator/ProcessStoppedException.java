package com.solrevex.operator;

/**
 * Stand-in of the host: thrown when the process was asked to stop.
 */
public class ProcessStoppedException extends OperatorException {

	public ProcessStoppedException() {
		super("Process stopped", null);
	}

}
