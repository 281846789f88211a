/*
 * A lazily created singleton that holds script values keyed by ProcessContext. getInstance builds
 * it on first use, and reset or clear empties the map and drops the instance, so the next
 * getInstance starts afresh.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsValue;

import java.util.logging.Logger;

class SharedCache {
    private static final Logger logger = Diagnostics.getLogger(SharedCache.class.getName());
    private static SharedCache instance = null;
    private Dictionary3<ProcessContext, JsValue> entries;

    private SharedCache() {
        entries = new Dictionary3<ProcessContext, JsValue>();
    }

    static SharedCache getInstance() {
        if (instance == null) {
            instance = new SharedCache();
        }
        return instance;
    }

    static void reset() {
        if (instance != null) {
            instance.clear();
        }
        instance = null;
    }

    void clear() {
        entries.clear();
        // clear also nulls the static field, so an instance that has been cleared is no longer the
        // one getInstance returns.
        instance = null;
    }
}
