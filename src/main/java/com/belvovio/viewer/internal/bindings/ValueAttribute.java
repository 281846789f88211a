/*
 * Handles an attribute whose value is a single animated property built by createProperty from the
 * parsed value and a converter. On re-parse, setRawValue passes the new property to setProperty,
 * which hands its base value to applyValue instead of replacing the stored property. applyValue
 * does nothing here, so a subclass decides how a re-parsed value reaches the stored property.
 */
package com.belvovio.viewer.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;

public abstract class ValueAttribute<TProperty extends SVGAnimatedValue<TValue>, TValue>
	extends ParsedAttribute {
	protected ValueAttribute(SVGElement element, String attributeName, String defaultValue) {
		this(element, attributeName, defaultValue, 0);
	}

	protected ValueAttribute(SVGElement element, String attributeName, String defaultValue,
							 int index) {
		super(element, attributeName, defaultValue, index);
	}

	protected ValueAttribute(SVGElement element, String attributeName, String defaultValue, String alternateName,
							 int index) {
		super(element, attributeName, defaultValue, alternateName, index);
	}

	protected TProperty toProperty(TValue value) {
		return createProperty(value, createConverter());
	}

	protected abstract TProperty createProperty(TValue value,
												AsyncFunc1<TValue, TValue> converter);

	protected void setProperty(TProperty property) {
		applyValue(property.getBaseVal());
	}

	/**
	 * Empty by default: without an override, re-parsed text leaves the stored property unchanged.
	 */
	protected void applyValue(TValue property) {
	}

	@Override
	protected Object convertValue(Object o) {
		// The unchecked cast takes the evaluator's result as the parsed value type.
		return toProperty((TValue) o);
	}

	@Override
	protected void setRawValue(Object value) {
		setProperty((TProperty) value);
	}
}
