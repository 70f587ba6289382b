package com.solrevex.tools;

import java.util.logging.Logger;

/**
 * Stand-in of the host: the studio's root logger.
 */
public final class LogService {

	private LogService() {}

	public static Logger getRoot() {
		return Logger.getLogger("com.solrevex");
	}

}
