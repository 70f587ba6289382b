package com.solrevex.example.utils;

import com.solrevex.example.Attribute;
import com.solrevex.example.table.GrowingExampleTable;

import java.util.List;

/**
 * Stand-in of the host: creates example tables.
 */
public final class ExampleSets {

	private ExampleSets() {}

	public static GrowingExampleTable createTableFrom(List<? extends Attribute> attributes) {
		GrowingExampleTable table = new GrowingExampleTable();
		table.addAttributes(List.copyOf(attributes));
		return table;
	}

}
