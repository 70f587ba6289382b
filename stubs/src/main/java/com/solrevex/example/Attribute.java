package com.solrevex.example;

import com.solrevex.tools.Ontology;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the host: a column of an example table. Nominal values are kept as indices of its
 * mapping.
 */
public class Attribute {

	private final String name;
	private final int valueType;
	private final NominalMapping mapping = new NominalMapping();
	private int tableIndex;

	public Attribute(String name, int valueType) {
		this.name = name;
		this.valueType = valueType;
	}

	public String getName() {
		return name;
	}

	public int getValueType() {
		return valueType;
	}

	public boolean isNominal() {
		return Ontology.ATTRIBUTE_VALUE_TYPE.isA(valueType, Ontology.NOMINAL);
	}

	public boolean isNumerical() {
		return Ontology.ATTRIBUTE_VALUE_TYPE.isA(valueType, Ontology.NUMERICAL);
	}

	public NominalMapping getMapping() {
		return mapping;
	}

	public int getTableIndex() {
		return tableIndex;
	}

	public void setTableIndex(int tableIndex) {
		this.tableIndex = tableIndex;
	}

	/** Stand-in of the host: the nominal values of an attribute and their indices. */
	public static class NominalMapping {

		private final List<String> values = new ArrayList<>();

		/** @return the index of the value, which is added when it is new */
		public synchronized int mapString(String value) {
			if (!values.contains(value)) {
				values.add(value);
			}
			return values.indexOf(value);
		}

		public synchronized String mapIndex(int index) {
			return values.get(index);
		}

	}

}
