/*
 * Writes an aspect-ratio value as its align name and its meet-or-slice name. Each name is found by
 * a reverse lookup of the stored integer code in a name-to-code dictionary.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgformat;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPreserveAspectRatio;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.properties.AspectRatioAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.AbstractSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization3.SerializerOptions;

import java.util.Iterator;

public class PreserveAspectRatioFormatter extends AbstractSerializer<SVGPreserveAspectRatio> {

	/**
	 * Scans entries in iteration order and returns the key of the first one whose value equals the
	 * given value, so when a value is duplicated only the first key is found.
	 */
	private static <TKey, TValue> TKey findKeyByValue(Class<TKey> keyType, Class<TValue> valueType, Dictionary2<TKey, TValue> dictionary, TValue value) {
		Iterator iterator = dictionary.iterator();
		try {
			while (iterator.hasNext()) {
				DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
				if (entry.getValue().equals(value)) {
					return (TKey) entry.getKey();
				}
			}
		} finally {
			// The iterator is disposed only when it implements Disposable, whether the scan
			// returned early or ran to the end.
			if (TypeHelper.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		// No matching entry: the default value of the key type
		return (TKey) TypeHelper.defaultValue(keyType);
	}

	@Override
	public String serialize(SVGPreserveAspectRatio ratio, SerializerOptions options) {
		// If align maps back to key A and meet-or-slice maps back to key M, the result is "A M";
		// an unmatched code puts the key type's default in its slot.
		return StringHelper.format("{0} {1}", new Object[]{findKeyByValue(String.class, Integer.class, AspectRatioAttribute.alignValues, Integer.valueOf(ratio.getAlign())),
				findKeyByValue(String.class, Integer.class, AspectRatioAttribute.meetOrSliceValues, Integer.valueOf(ratio.getMeetOrSlice()))});
	}
}
