package com.solrevex.example;

import com.solrevex.example.table.DataRow;
import com.solrevex.example.table.ExampleTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the host: a view on an example table.
 */
public class ExampleSet {

	private final ExampleTable table;

	public ExampleSet(ExampleTable table) {
		this.table = table;
	}

	public List<Attribute> getAttributes() {
		return table.getAttributes();
	}

	/** @return each row's values as text, "?" where missing */
	public List<String[]> getRows() {
		List<String[]> rows = new ArrayList<>();
		for (DataRow row : table.getDataRows()) {
			String[] values = new String[getAttributes().size()];
			for (Attribute attribute : getAttributes()) {
				double value = row.get(attribute);
				values[attribute.getTableIndex()] = Double.isNaN(value) ? "?"
						: attribute.isNominal() ? attribute.getMapping().mapIndex((int) value) : String.valueOf(value);
			}
			rows.add(values);
		}
		return rows;
	}

}
