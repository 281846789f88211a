/*
 * Maps attribute keywords to integer codes through a dictionary supplied by a subclass. Parsing
 * looks the keyword up, and serializing searches the map for a key whose code equals the current
 * value. Missing or unknown text resolves to the code of the default value.
 */
package com.belvovio.viewer.internal.bindings;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.Iterator;

public abstract class EnumAttribute extends AttributeBase {
	protected EnumAttribute(SVGElement element, String attributeName, String defaultValue) {
		super(element, attributeName, defaultValue);
	}

	protected abstract GenericDictionary<String, Integer> getValueMap();

	/**
	 * Example: with map {"a"→1} and default "a", both "zzz" and null give get_Item("a"), which is
	 * 1.
	 */
	public Integer lookupValue(String value) {
		if (value == null) {
			value = getDefaultValue();
		}
		return getValueMap().containsKey(value) ? getValueMap().get_Item(value) : getValueMap().get_Item(getDefaultValue());
	}

	@Override
	protected String serialize(SerializerOptions options) {
		// Linear search in iteration order, so if two keywords share a code the first one met is
		// written. When no entry matches, the base converter serialization is used.
		Iterator iterator = getValueMap().iterator();
		try {
			while (iterator.hasNext()) {
				DictionaryEntry entry = (DictionaryEntry) iterator.next();
				if (((Integer) entry.getValue()).equals(getValue()))
					return (String) entry.getKey();
			}
		} finally {
			// Runs on the early return too, so a disposable iterator is released whether or not a
			// match is found.
			if (TypeHelper.isInstance(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		return super.serialize(options.copy());
	}

	@Override
	public Object parseValue(String value) {
		return lookupValue(value);
	}
}
