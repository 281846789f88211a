/*
 * Reads an optional entry from a string-keyed options dictionary and falls back to the requested
 * type's default value.
 */
package com.belvovio.viewer.internal.html.io;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class DictionaryHelper {
    public static <T> T getTypedValue(Class<T> type, Dictionary3<String, Object> options, String name) {
        if (options.containsKey(name)) {
            Object value = options.get_Item(name);
            // The runtime type must equal the requested type exactly, so a value of another type,
            // such as an Integer read as String, yields the default.
            if (ObjectHelper.getType(value) == TypeHelper.getType(type)) {
                return (T) value;
            }
        }
        return (T) TypeHelper.getDefault(type);
    }
}
