package com.solrevex.tools;

/**
 * Stand-in of the host: the studio's web settings.
 */
public final class WebServiceTools {

	/** Connect timeout in milliseconds. */
	public static final int TIMEOUT_URL_CONNECTION = 10000;

	private WebServiceTools() {}

}
