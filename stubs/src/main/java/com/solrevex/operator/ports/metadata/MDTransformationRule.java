package com.solrevex.operator.ports.metadata;

/**
 * Stand-in of the host: a rule that propagates meta data through an operator.
 */
@FunctionalInterface
public interface MDTransformationRule {

	void transformMD();

}
