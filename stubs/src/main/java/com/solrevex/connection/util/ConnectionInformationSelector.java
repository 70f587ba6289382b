package com.solrevex.connection.util;

import com.solrevex.operator.Operator;
import com.solrevex.operator.UserError;
import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.OutputPort;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Stand-in of the host: reads the connection entry named by the operator's connection parameter.
 * An entry is a properties file with its "type" and its "group.name" values.
 */
public class ConnectionInformationSelector {

	private final Operator operator;
	private final String type;

	public ConnectionInformationSelector(InputPort input, OutputPort output, Operator operator, String type) {
		this.operator = operator;
		this.type = type;
	}

	public String getParameterKey() {
		return "connection_entry";
	}

	public String getConnectionType() {
		return type;
	}

	public Properties getConnection() throws UserError {
		String location = operator.getParameterAsString(getParameterKey());
		Properties connection = new Properties();
		try (Reader reader = Files.newBufferedReader(Paths.get(location))) {
			connection.load(reader);
		} catch (IOException e) {
			throw new UserError(operator, e, "connection.missing", location, e.getMessage());
		}
		if (!type.equals(connection.getProperty("type"))) {
			throw new UserError(operator, "connection.type", location, type);
		}
		return connection;
	}

}
