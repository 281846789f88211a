/*
 * Looks up a key in a Dictionary3 and hands back its value only when the key is present, the value
 * is non-null and it is an instance of the requested result class; in every other case the
 * caller's default comes back, which getValue fixes at null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.dictionaries;

import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class DictionaryHelper {
	public static <TKey, TValue, TResult extends TValue> TResult tryGetValue(Class<TKey> key, Class<TValue> value,
			Class<TResult> result, Dictionary3<TKey, TValue> dictionary, TKey inputKey, TResult defaultValue) {
		if (!dictionary.containsKey(inputKey)) {
			return defaultValue;
		}

		TValue innerValue = dictionary.get_Item(inputKey);
		if (innerValue == null) {
			return defaultValue;
		}

		// Checked through TypeHelper.isInstance: with "a" mapped to Integer 5, result
		// Integer.class returns 5, while String.class returns the default.
		if (TypeHelper.isInstance(innerValue, result)) {
			return (TResult) innerValue;
		}

		return defaultValue;
	}

	public static <TKey, TValue, TResult extends TValue> TValue getValue(Class<TKey> key, Class<TValue> value,
			Class<TResult> result, Dictionary3<TKey, TValue> dictionary, TKey inputKey) {
		return tryGetValue(key, value, result, dictionary, inputKey, null);
	}
}
