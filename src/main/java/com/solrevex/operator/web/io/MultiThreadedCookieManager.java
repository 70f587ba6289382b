package com.solrevex.operator.web.io;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * A cookie handler that keeps the cookies of each thread apart, so parallel requests do not share
 * sessions.
 */
public class MultiThreadedCookieManager extends CookieHandler {

	private final ThreadLocal<CookieManager> managers = ThreadLocal.withInitial(CookieManager::new);

	/**
	 * Installs a new instance as the JVM's default cookie handler unless one already is.
	 *
	 * @return the installed default
	 */
	public static synchronized MultiThreadedCookieManager getOrSetDefault() {
		CookieHandler current = CookieHandler.getDefault();
		if (current instanceof MultiThreadedCookieManager) {
			return (MultiThreadedCookieManager) current;
		}
		MultiThreadedCookieManager manager = new MultiThreadedCookieManager();
		CookieHandler.setDefault(manager);
		return manager;
	}

	@Override
	public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
		return managers.get().get(uri, requestHeaders);
	}

	@Override
	public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
		managers.get().put(uri, responseHeaders);
	}

}
