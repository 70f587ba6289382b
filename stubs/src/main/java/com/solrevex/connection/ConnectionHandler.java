package com.solrevex.connection;

/**
 * Stand-in of the host: a handler of one connection type.
 */
public interface ConnectionHandler {

	String getType();

}
