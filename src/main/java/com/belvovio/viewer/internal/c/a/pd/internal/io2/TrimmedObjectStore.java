/*
 * One static map shared by all callers. Keys are trimmed on both register and lookup, so " id "
 * and "id" name the same entry. lookup passes the trimmed key to Contracts.require, which requires
 * it to be present. A null key throws at trim.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.validation.Contracts;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class TrimmedObjectStore {
    private static final Dictionary3<String, Object> store = new Dictionary3<>();

    public static Object lookup(String key) {
        String trimmedKey = key.trim();
        Contracts.require(store.containsKey(trimmedKey), trimmedKey);
        return store.get_Item(trimmedKey);
    }

    public static void register(String key, Object value) {
        String trimmedKey = key.trim();
        store.addItem(trimmedKey, value);
    }
}
