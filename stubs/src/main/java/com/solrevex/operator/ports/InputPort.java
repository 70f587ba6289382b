package com.solrevex.operator.ports;

import com.solrevex.operator.Operator;
import com.solrevex.operator.UserError;
import com.solrevex.operator.ports.metadata.Precondition;

/**
 * Stand-in of the host: an input port that receives what its connected output port delivers.
 */
public class InputPort {

	private final Operator operator;
	private final String name;
	private boolean connected = false;
	private Object data;

	public InputPort(Operator operator, String name) {
		this.operator = operator;
		this.name = name;
	}

	public boolean isConnected() {
		return connected;
	}

	void connect() {
		connected = true;
	}

	void receive(Object object) {
		data = object;
	}

	/** @return the received object, or {@code null} */
	Object getDataOrNull() {
		return data;
	}

	public <T> T getData(Class<T> desiredClass) throws UserError {
		if (!desiredClass.isInstance(data)) {
			throw new UserError(operator, "port.no_data", name, desiredClass.getSimpleName());
		}
		return desiredClass.cast(data);
	}

	public void addPrecondition(Precondition precondition) {}

}
