package com.solrevex;

/**
 * Stand-in of the host: the process an operator runs in, with its macros and its stop request.
 * The launcher offers no way to stop a run, so it is never stopped.
 */
public class Process {

	private final MacroHandler macroHandler = new MacroHandler();

	public MacroHandler getMacroHandler() {
		return macroHandler;
	}

	public boolean isStopped() {
		return false;
	}

}
