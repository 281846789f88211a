/*
 * Turns each parsed item of a collection attribute into an animated-value property that carries
 * its own converter from createConverter. It pads a one-item list by appending a deep clone of
 * that item. Subclasses supply createProperty.
 */
package com.belvovio.viewer.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.collections.SVGListBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public abstract class AnimatedValueBinding<TProperty extends SVGAnimatedValue<TValue>, TValue>
	extends CollectionAttribute {
	protected AnimatedValueBinding(SVGElement element, String attributeName, String defaultValue) {
		super(element, attributeName, defaultValue);
	}

	protected TProperty toProperty(TValue value) {
		return createProperty(value, createConverter());
	}

	protected abstract TProperty createProperty(TValue value, AsyncFunc1<TValue, TValue> converter);

	// A single value is duplicated so that the list always holds two items.
	@Override
	protected SVGListBase processList(SVGListBase list) {
		// Lists with zero items or with two or more items are returned unchanged.
		if (list.getLength() == 1) {
			list.appendItem((SVGAnimatedValue) ((SVGAnimatedValue) list.get_Item(TypeHelper.checkIndex(0, 9))).deepClone());
		}
		return list;
	}

	@Override
	protected Object convertItem(Object value) {
		// CollectionAttribute.convertCollection calls this once per parsed item, in enumeration
		// order, and the cast is unchecked.
		return toProperty((TValue) value);
	}
}
