package com.solrevex;

import com.solrevex.operator.Operator;

/**
 * Stand-in of the host: the process's macros, written %{name} in texts. The launcher defines no
 * macros of its own; the predefined %{n} is the operator's name.
 */
public class MacroHandler {

	/** The launcher defines no macros, so the text stays as it is. */
	public String resolveMacros(String context, String text) {
		return text;
	}

	/** Replaces the predefined macro %{n}, the name of the given operator. */
	public String resolvePredefinedMacros(String text, Operator operator) {
		return text.replace("%{n}", operator.getName());
	}

}
