/*
 * Name/value pair that records whether its value has changed since construction; the key has only
 * a private setter, and the dirty flag is readable only within the package.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Sentinel;
import com.belvovio.viewer.internal.layout6.system.arrays.StringHelper;

public final class PropertyEntry extends Sentinel {
    PropertyEntry(String name, String value) {
        setKey(name);
        setValue(value);
        // Cleared after setValue, which marks the entry dirty whenever the new value differs from
        // the initial null, so a new entry starts clean.
        setDirty(false);
    }

    private boolean dirty;

    final boolean isDirty() {
        return dirty;
    }

    private void setDirty(boolean value) {
        dirty = value;
    }

    private String key;

    private void setKey(String value) {
        key = value;
    }

    private String value;

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        if (!StringHelper.areEqual(this.value, value)) {
            this.value = value;
            setDirty(true);
        }
    }
}
