package com.solrevex.operator.ports;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in of the host: the input or output ports of an operator, by name.
 */
public class Ports<T> {

	private final Map<String, T> ports = new LinkedHashMap<>();
	private final Function<String, T> factory;

	public Ports(Function<String, T> factory) {
		this.factory = factory;
	}

	public T createPort(String name) {
		T port = factory.apply(name);
		ports.put(name, port);
		return port;
	}

	public T getPortByName(String name) {
		return ports.get(name);
	}

	public Collection<T> getAllPorts() {
		return ports.values();
	}

}
