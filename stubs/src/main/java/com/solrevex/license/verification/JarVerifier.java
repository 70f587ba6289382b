package com.solrevex.license.verification;

import java.security.GeneralSecurityException;

/**
 * Stand-in of the host: verifies the signers of the jars that hold the given classes. No maker
 * certificate exists here, so no signer is trusted and every call is refused.
 */
public final class JarVerifier {

	private JarVerifier() {}

	public static void verify(Class<?>... classes) throws GeneralSecurityException {
		throw new GeneralSecurityException("No trusted signer for " + classes.length + " classes");
	}

}
