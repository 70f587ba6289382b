package com.solrevex.connection;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the host: keeps the connection handlers by their type.
 */
public final class ConnectionHandlerRegistry {

	private static final ConnectionHandlerRegistry INSTANCE = new ConnectionHandlerRegistry();

	private final Map<String, ConnectionHandler> handlers = new HashMap<>();

	public static ConnectionHandlerRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized void registerHandler(ConnectionHandler handler) {
		handlers.put(handler.getType(), handler);
	}

}
