package com.solrevex.parameter;

import java.util.Arrays;

/**
 * Stand-in of the host: a choice among named values, set by name or index and read as its index.
 */
public class ParameterTypeCategory extends ParameterType {

	private final String[] categories;

	public ParameterTypeCategory(String key, String description, String[] categories, int defaultValue) {
		super(key, description, categories[defaultValue], true);
		this.categories = categories;
	}

	public ParameterTypeCategory(String key, String description, String[] categories, int defaultValue,
			boolean expert) {
		this(key, description, categories, defaultValue);
	}

	/** @return the name of the value given by name or index */
	@Override
	public String toValue(String value) {
		return value.matches("\\d+") ? categories[Integer.parseInt(value)] : value;
	}

	public int getIndex(String value) {
		return Arrays.asList(categories).indexOf(toValue(value));
	}

}
