package com.solrevex.operator.ports;

import com.solrevex.operator.ports.metadata.MetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the host: a group of input ports "name 1", "name 2", ... of one kind.
 */
public class InputPortExtender {

	private final String name;
	private final Ports<InputPort> ports;
	private final List<InputPort> managedPorts = new ArrayList<>();

	public InputPortExtender(String name, Ports<InputPort> ports, MetaData metaData, boolean firstIsMandatory) {
		this.name = name;
		this.ports = ports;
	}

	/** Creates the first port. */
	public void start() {
		managedPorts.add(ports.createPort(name + " " + (managedPorts.size() + 1)));
	}

	/** @return the objects of the given class held by the ports, in port order */
	public <T> List<T> getData(Class<T> desiredClass, boolean unfold) {
		List<T> result = new ArrayList<>();
		for (InputPort port : managedPorts) {
			if (desiredClass.isInstance(port.getDataOrNull())) {
				result.add(desiredClass.cast(port.getDataOrNull()));
			}
		}
		return result;
	}

}
