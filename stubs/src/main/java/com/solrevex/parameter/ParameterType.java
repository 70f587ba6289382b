package com.solrevex.parameter;

import com.solrevex.parameter.conditions.ParameterCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the host: the type of a parameter with its default and its dependency conditions.
 * A parameter applies while all its conditions hold; while it applies it is mandatory when it is
 * not optional or a condition makes it so.
 */
public abstract class ParameterType {

	private final String key;
	private final String defaultValue;
	private final boolean optional;
	private final List<ParameterCondition> conditions = new ArrayList<>();

	protected ParameterType(String key, String description, String defaultValue, boolean optional) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.optional = optional;
	}

	public String getKey() {
		return key;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/** @return the value as the parameter reads it */
	public String toValue(String value) {
		return value;
	}

	public void setExpert(boolean expert) {}

	public void setPrimary(boolean primary) {}

	public void registerDependencyCondition(ParameterCondition condition) {
		conditions.add(condition);
	}

	public boolean isMandatory() {
		boolean mandatory = !optional;
		for (ParameterCondition condition : conditions) {
			if (!condition.isConditionFulfilled()) {
				return false;
			}
			mandatory |= condition.becomesMandatory();
		}
		return mandatory;
	}

}
