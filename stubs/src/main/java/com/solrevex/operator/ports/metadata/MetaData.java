package com.solrevex.operator.ports.metadata;

/**
 * Stand-in of the host: the meta data of a port, here the class of the object it carries.
 */
public class MetaData {

	private final Class<?> objectClass;

	public MetaData(Class<?> objectClass) {
		this.objectClass = objectClass;
	}

	public Class<?> getObjectClass() {
		return objectClass;
	}

}
