package com.solrevex.connection.valueprovider.handler;

import com.solrevex.operator.Operator;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in of the host: hands out the values of a connection entry.
 */
public final class ValueProviderHandlerRegistry {

	private static final ValueProviderHandlerRegistry INSTANCE = new ValueProviderHandlerRegistry();

	public static ValueProviderHandlerRegistry getInstance() {
		return INSTANCE;
	}

	/** @return the entry's values keyed "group.name" */
	public Map<String, String> injectValues(Properties connection, Operator operator, boolean onlyEncrypted) {
		Map<String, String> values = new HashMap<>();
		connection.stringPropertyNames().forEach(key -> values.put(key, connection.getProperty(key)));
		values.remove("type");
		return values;
	}

}
