package com.solrevex.example.table;

/**
 * Stand-in of the host: creates data rows; only double array rows exist here.
 */
public class DataRowFactory {

	public static final int TYPE_DOUBLE_ARRAY = 0;

	public DataRowFactory(int type, char decimalPointCharacter) {}

	public DataRow create(int size) {
		return new DataRow(size);
	}

}
