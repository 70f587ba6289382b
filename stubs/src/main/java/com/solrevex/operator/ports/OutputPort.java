package com.solrevex.operator.ports;

import com.solrevex.operator.ports.metadata.MetaData;

/**
 * Stand-in of the host: an output port. What it delivers reaches the connected input port and
 * stays readable here.
 */
public class OutputPort {

	private InputPort destination;
	private Object data;

	public OutputPort(String name) {}

	public void connectTo(InputPort inputPort) {
		destination = inputPort;
		inputPort.connect();
	}

	public void deliver(Object object) {
		data = object;
		if (destination != null) {
			destination.receive(object);
		}
	}

	public void deliverMD(MetaData metaData) {}

	/** @return the last delivered object, or {@code null} */
	public Object getData() {
		return data;
	}

}
