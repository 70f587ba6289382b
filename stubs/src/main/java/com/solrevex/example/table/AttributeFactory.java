package com.solrevex.example.table;

import com.solrevex.example.Attribute;

/**
 * Stand-in of the host: creates attributes.
 */
public final class AttributeFactory {

	private AttributeFactory() {}

	public static Attribute createAttribute(String name, int valueType) {
		return new Attribute(name, valueType);
	}

}
