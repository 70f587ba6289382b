package com.solrevex.operator;

import com.solrevex.Process;
import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.operator.ports.Ports;
import com.solrevex.operator.ports.metadata.Transformer;
import com.solrevex.parameter.ParameterHandler;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.ParameterTypeList;
import com.solrevex.parameter.UndefinedParameterError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Stand-in of the host: an operator with its ports, its parameters and the process it runs in. A
 * set parameter value wins over the type's default.
 */
public abstract class Operator implements ParameterHandler {

	private final OperatorDescription description;
	private final Map<String, Object> parameters = new HashMap<>();
	private final Ports<InputPort> inputPorts = new Ports<>(name -> new InputPort(this, name));
	private final Ports<OutputPort> outputPorts = new Ports<>(OutputPort::new);
	private final Transformer transformer = new Transformer();
	private final Process process = new Process();
	private List<ParameterType> types;

	public Operator(OperatorDescription description) {
		this.description = description;
	}

	public abstract void doWork() throws OperatorException;

	/** Propagates the meta data, then does the work. */
	public void execute() throws OperatorException {
		transformer.transform();
		doWork();
	}

	public String getName() {
		return description.getKey();
	}

	public Ports<InputPort> getInputPorts() {
		return inputPorts;
	}

	public Ports<OutputPort> getOutputPorts() {
		return outputPorts;
	}

	public Transformer getTransformer() {
		return transformer;
	}

	public ParameterHandler getParameterHandler() {
		return this;
	}

	public Process getProcess() {
		return process;
	}

	public Logger getLogger() {
		return Logger.getLogger(getClass().getName());
	}

	public void checkForStop() throws ProcessStoppedException {
		if (process.isStopped()) {
			throw new ProcessStoppedException();
		}
	}

	public List<ParameterType> getParameterTypes() {
		return new ArrayList<>();
	}

	/** Sets a value; a list parameter takes one "key:value" entry per call. */
	@SuppressWarnings("unchecked")
	public void setParameter(String key, String value) {
		if (getType(key) instanceof ParameterTypeList) {
			String[] entry = value.split(":", 2);
			((List<String[]>) parameters.computeIfAbsent(key, k -> new ArrayList<String[]>()))
					.add(new String[] { entry[0], entry.length > 1 ? entry[1] : "" });
		} else {
			parameters.put(key, value);
		}
	}

	public boolean isParameterSet(String key) {
		return parameters.containsKey(key) || getType(key).getDefaultValue() != null;
	}

	@Override
	public String getParameterAsString(String key) throws UndefinedParameterError {
		ParameterType type = getType(key);
		String value = (String) parameters.getOrDefault(key, type.getDefaultValue());
		if (value == null) {
			if (type.isMandatory()) {
				throw new UndefinedParameterError(this, key);
			}
			return null;
		}
		return type.toValue(value);
	}

	public int getParameterAsInt(String key) throws UndefinedParameterError {
		String value = getParameterAsString(key);
		if (value == null) {
			throw new UndefinedParameterError(this, key);
		}
		ParameterType type = getType(key);
		return type instanceof ParameterTypeCategory ? ((ParameterTypeCategory) type).getIndex(value)
				: Integer.parseInt(value);
	}

	@Override
	public boolean getParameterAsBoolean(String key) {
		return Boolean.parseBoolean((String) parameters.getOrDefault(key, getType(key).getDefaultValue()));
	}

	/** @return copies of the entries, which the caller may change */
	@SuppressWarnings("unchecked")
	public List<String[]> getParameterList(String key) throws UndefinedParameterError {
		List<String[]> entries = (List<String[]>) parameters.getOrDefault(key, new ArrayList<String[]>());
		if (entries.isEmpty() && getType(key).isMandatory()) {
			throw new UndefinedParameterError(this, key);
		}
		List<String[]> copies = new ArrayList<>();
		entries.forEach(entry -> copies.add(entry.clone()));
		return copies;
	}

	private ParameterType getType(String key) {
		if (types == null) {
			types = getParameterTypes();
		}
		return types.stream().filter(type -> type.getKey().equals(key)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("No parameter " + key + " in " + getName()));
	}

}
