package com.solrevex;

import com.solrevex.operator.Operator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the host: the process's macros, written %{name} in texts.
 */
public class MacroHandler {

	private final Map<String, String> macros = new ConcurrentHashMap<>();

	public void addMacro(String name, String value) {
		macros.put(name, value);
	}

	/** Replaces the defined macros; undefined ones stay as they are. */
	public String resolveMacros(String context, String text) {
		String resolved = text;
		for (Map.Entry<String, String> macro : macros.entrySet()) {
			resolved = resolved.replace("%{" + macro.getKey() + "}", macro.getValue());
		}
		return resolved;
	}

	/** Replaces the predefined macro %{n}, the name of the given operator. */
	public String resolvePredefinedMacros(String text, Operator operator) {
		return text.replace("%{n}", operator.getName());
	}

}
