package com.solrevex.operator.ports.metadata;

import com.solrevex.operator.ports.InputPort;

/**
 * Stand-in of the host: an input port expects an object of the given meta data.
 */
public class SimplePrecondition implements Precondition {

	public SimplePrecondition(InputPort inputPort, MetaData metaData, boolean mandatory) {}

}
