package com.solrevex.operator.web.io.crud.connection;

import com.solrevex.connection.ConnectionHandler;

/**
 * Handler of the "web:crud" connection type: a base URL and a secret that replaces a placeholder.
 */
public class CrudConnectionHandler implements ConnectionHandler {

	/** Pairs of {placeholder key, value key} of the connection's "group.name" values. */
	public static final String[][] REPLACEMENTS = { { "basic.placeholder", "basic.secret" } };

	@Override
	public String getType() {
		return "web:crud";
	}

}
