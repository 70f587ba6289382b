package com.solrevex.operator.web.io.crud;

/**
 * The response body types of the CRUD operators; their lower-case names are the category values.
 */
public enum ResponseBodyTypes {
	JSON, BINARY
}
