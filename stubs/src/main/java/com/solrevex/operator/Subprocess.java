package com.solrevex.operator;

import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.operator.ports.Ports;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the host: the inside of an operator chain. Its inner sources hand data in, its inner
 * sinks take results out, and its operators run in order, passing data along their port
 * connections.
 */
public class Subprocess {

	private final Ports<OutputPort> innerSources = new Ports<>(OutputPort::new);
	private final Ports<InputPort> innerSinks;
	private final List<Operator> operators = new ArrayList<>();

	public Subprocess(Operator chain) {
		innerSinks = new Ports<>(name -> new InputPort(chain, name));
	}

	public Ports<OutputPort> getInnerSources() {
		return innerSources;
	}

	public Ports<InputPort> getInnerSinks() {
		return innerSinks;
	}

	public List<Operator> getOperators() {
		return operators;
	}

	public void execute() throws OperatorException {
		for (Operator operator : operators) {
			operator.execute();
		}
	}

}
