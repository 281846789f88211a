/*
 * Base for properties that are never converted as one token: convert always throws, and subclasses
 * instead write their parts into a PropertySetter through applyProperty. They store each part with
 * one of the two helpers, which take either a single value or a list.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public abstract class CompositeValueParser extends ValueConverter {

	/// <see cref="ValueConverter.Convert(PropertyValue, CssContext)"/>
	@Override
	public Token convert(PropertyValue val, CssContext context) {
		throw new NotSupportedException2("See individual properties.");
	}

	public abstract void applyProperty(CssContext context, PropertySetter store, PropertyValue val, boolean important);

	protected void setProperty(PropertySetter store, String name, PropertyValue val, boolean important) {
		store.setProperty(name, val, important);
	}

	// An empty list sets nothing.
	protected void setPropertyList(PropertySetter store, String name, IndexedTermList<PropertyValue> items, boolean important) {
		if (items.size() != 0) {
			// Stores the node after the one ValueNode.fromList returns, not that node itself, and
			// passes the important flag through unchanged.
			store.setProperty(name, ValueNode.fromList(items).getNext(), important);
		}
	}
}
