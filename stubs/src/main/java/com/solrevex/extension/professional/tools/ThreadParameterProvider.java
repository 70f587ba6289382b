package com.solrevex.extension.professional.tools;

/**
 * Stand-in of the host: the studio's thread setting.
 */
public final class ThreadParameterProvider {

	private ThreadParameterProvider() {}

	/** @return the number of available processors */
	public static int getNumberOfThreads() {
		return Runtime.getRuntime().availableProcessors();
	}

}
