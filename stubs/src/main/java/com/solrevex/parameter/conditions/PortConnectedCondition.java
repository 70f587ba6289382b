package com.solrevex.parameter.conditions;

import com.solrevex.operator.ports.InputPort;
import com.solrevex.parameter.ParameterHandler;

import java.util.function.Supplier;

/**
 * Stand-in of the host: holds while the port's connection state is the given one.
 */
public class PortConnectedCondition extends ParameterCondition {

	private final Supplier<InputPort> port;
	private final boolean connected;

	public PortConnectedCondition(ParameterHandler handler, Supplier<InputPort> port, boolean becomeMandatory,
			boolean connected) {
		super(handler, becomeMandatory);
		this.port = port;
		this.connected = connected;
	}

	@Override
	public boolean isConditionFulfilled() {
		return port.get() != null && port.get().isConnected() == connected;
	}

}
