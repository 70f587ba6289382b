package com.solrevex;

/**
 * Stand-in of the host: the process an operator runs in, with its macros and its stop request.
 */
public class Process {

	private final MacroHandler macroHandler = new MacroHandler();
	private volatile boolean stopped = false;

	public MacroHandler getMacroHandler() {
		return macroHandler;
	}

	public void stop() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}

}
