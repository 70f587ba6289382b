package com.solrevex.example.table;

import com.solrevex.example.Attribute;

/**
 * Stand-in of the host: one row of an example table, held as doubles.
 */
public class DataRow {

	private final double[] values;

	DataRow(int size) {
		values = new double[size];
	}

	public void set(Attribute attribute, double value) {
		values[attribute.getTableIndex()] = value;
	}

	public double get(Attribute attribute) {
		return values[attribute.getTableIndex()];
	}

}
