/*
 * Holds one decoded entry. The key is copied into its own Decimal, so later changes to the
 * caller's key do not affect it.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.Decimal;

// Items from a block
class KeyValue {
    private final Decimal key = new Decimal();
    private final Object value;

    public KeyValue(Decimal inKey, Object value) {
        inKey.copyTo(key);
        this.value = value;
    }

    public final Decimal getKey() {
        return key;
    }
}
