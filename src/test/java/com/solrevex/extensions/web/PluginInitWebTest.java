/*
 * Checks that the web extension's loading is refused by a GeneralSecurityException in its cause
 * chain, and that the cookie handler is installed as the JVM default only once.
 */
package com.solrevex.extensions.web;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solrevex.SolreVex;
import com.solrevex.operator.web.io.MultiThreadedCookieManager;

import java.net.CookieHandler;
import java.security.GeneralSecurityException;

import org.junit.Test;

public class PluginInitWebTest {

	@Test
	public void loadingIsRefusedByTheJarVerification() {
		Throwable cause = SolreVex.loadExtension();
		// The error may be wrapped, so getCause is walked until one is found or null ends the
		// chain.
		while (cause != null && !(cause instanceof GeneralSecurityException)) {
			cause = cause.getCause();
		}
		assertTrue(cause instanceof GeneralSecurityException);
	}

	@Test
	public void cookieManagerIsInstalledOnce() {
		MultiThreadedCookieManager manager = MultiThreadedCookieManager.getOrSetDefault();
		assertSame(manager, CookieHandler.getDefault());
		assertSame(manager, MultiThreadedCookieManager.getOrSetDefault());
	}

}
