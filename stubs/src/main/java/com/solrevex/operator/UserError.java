package com.solrevex.operator;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Stand-in of the host: an error the user can mend, with its message from the plug-in's or the
 * host's message bundle.
 */
public class UserError extends OperatorException {

	private static final String[] BUNDLES = { "com.solrevex.extensions.web.UserErrorMessages",
			"com.solrevex.HostErrorMessages" };

	private final String key;

	public UserError(Operator operator, String key, Object... arguments) {
		this(operator, null, key, arguments);
	}

	public UserError(Operator operator, int code, Object... arguments) {
		this(operator, null, String.valueOf(code), arguments);
	}

	public UserError(Operator operator, Throwable cause, String key, Object... arguments) {
		super(message(key, arguments), cause);
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	private static String message(String key, Object[] arguments) {
		for (String name : BUNDLES) {
			ResourceBundle bundle = ResourceBundle.getBundle(name);
			if (bundle.containsKey(key)) {
				return MessageFormat.format(bundle.getString(key), arguments);
			}
		}
		return key;
	}

}
