package com.solrevex.operator.ports.metadata;

/**
 * Stand-in of the host: the meta data of a port, here the class of the object it carries.
 */
public class MetaData {

	public MetaData(Class<?> objectClass) {}

}
