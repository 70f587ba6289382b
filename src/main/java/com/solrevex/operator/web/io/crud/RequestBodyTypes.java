package com.solrevex.operator.web.io.crud;

/**
 * The request body types of the CRUD operators; their lower-case names are the category values.
 */
public enum RequestBodyTypes {
	JSON, FORM, BINARY
}
