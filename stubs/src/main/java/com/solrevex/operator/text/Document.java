package com.solrevex.operator.text;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in of the host: the text object of the studio's text extension, with typed meta data.
 */
public class Document {

	private final String text;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Integer> types = new LinkedHashMap<>();

	public Document(String text) {
		this.text = text;
	}

	public String getTokenText() {
		return text;
	}

	/** @param type the value type, one of the {@link com.solrevex.tools.Ontology} constants */
	public void addMetaData(String key, Object value, int type) {
		values.put(key, value);
		types.put(key, type);
	}

	public Set<String> getMetaDataKeys() {
		return values.keySet();
	}

	public int getMetaDataType(String key) {
		return types.get(key);
	}

	public Object getMetaDataValue(String key) {
		return values.get(key);
	}

}
