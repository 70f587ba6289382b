package com.solrevex.license;

/**
 * Stand-in of the host: the registry of the installed licence manager.
 */
public enum LicenseManagerRegistry {

	INSTANCE;

	/** @return the installed licence manager, which is this registry in the stand-in */
	public Object get() {
		return this;
	}

}
