/*
 * Keeps one static string-keyed map of objects shared by every caller, whatever T is; get checks
 * through DebugLog that the key was put earlier before reading it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class AssertedObjectStore<T> {
    private static final Dictionary3<String, Object> store = new Dictionary3<>();

    public static Object get(String key) {
        DebugLog.assertTrue(store.containsKey(key));
        return store.get_Item(key);
    }

    public static void put(String key, Object o) {
        store.addItem(key, o);
    }
}
