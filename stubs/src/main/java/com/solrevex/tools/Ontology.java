package com.solrevex.tools;

/**
 * Stand-in of the host: the value types of attributes and meta data, and their hierarchy.
 */
public class Ontology {

	public static final int VALUE_TYPE = 0;
	public static final int NOMINAL = 1;
	public static final int NUMERICAL = 2;
	public static final int INTEGER = 3;
	public static final int STRING = 4;
	public static final int DATE_TIME = 5;

	public static final Ontology ATTRIBUTE_VALUE_TYPE = new Ontology(new int[] { -1, VALUE_TYPE, VALUE_TYPE,
			NUMERICAL, NOMINAL, VALUE_TYPE });

	private final int[] parents;

	private Ontology(int[] parents) {
		this.parents = parents;
	}

	/** @return whether the type is the given parent or lies below it */
	public boolean isA(int type, int parent) {
		for (int current = type; current >= 0; current = parents[current]) {
			if (current == parent) {
				return true;
			}
		}
		return false;
	}

}
