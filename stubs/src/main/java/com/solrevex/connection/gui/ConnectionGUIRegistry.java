package com.solrevex.connection.gui;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the host: keeps the settings dialogs of the connection types.
 */
public enum ConnectionGUIRegistry {

	INSTANCE;

	private final Map<String, DefaultConnectionGUIProvider> providers = new HashMap<>();

	public synchronized void registerGUIProvider(DefaultConnectionGUIProvider provider, String type) {
		providers.put(type, provider);
	}

}
