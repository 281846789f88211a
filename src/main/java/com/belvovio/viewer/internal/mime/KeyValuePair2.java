/*
 * Event arguments that expose a key string and a value string through read-only getters.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EventArgs;

public class KeyValuePair2 extends EventArgs {
    private String key;
    private String value;

    public final String getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }
}
