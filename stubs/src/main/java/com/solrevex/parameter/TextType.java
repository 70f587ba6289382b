package com.solrevex.parameter;

/**
 * Stand-in of the host: the kinds of text a text parameter holds.
 */
public enum TextType {
	PLAIN
}
