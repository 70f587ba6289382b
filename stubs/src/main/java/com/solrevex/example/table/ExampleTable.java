package com.solrevex.example.table;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the host: a table of data rows under its attributes.
 */
public abstract class ExampleTable {

	private final List<Attribute> attributes = new ArrayList<>();
	private final List<DataRow> dataRows = new ArrayList<>();

	public void addAttributes(List<Attribute> newAttributes) {
		for (Attribute attribute : newAttributes) {
			attribute.setTableIndex(attributes.size());
			attributes.add(attribute);
		}
	}

	public int getAttributeCount() {
		return attributes.size();
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void addDataRow(DataRow row) {
		dataRows.add(row);
	}

	public List<DataRow> getDataRows() {
		return dataRows;
	}

	public ExampleSet createExampleSet() {
		return new ExampleSet(this);
	}

}
