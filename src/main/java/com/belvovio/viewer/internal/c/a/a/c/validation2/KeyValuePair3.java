/*
 * Pairs an int key with an object value. Equality compares the key with == and the value with
 * ObjectUtils.areEqual, while copy, clone and Clone each return a new pair filled by copyInto.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;

public class KeyValuePair3 extends TypedBase {
    public int key;
    public Object value;

    public KeyValuePair3() {
    }

    public KeyValuePair3(int key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * A null destination is replaced by a local new pair that is discarded on return, so callers
     * must pass a non-null target to receive the copy.
     */
    public void copyInto(KeyValuePair3 destination) {
        if (destination == null)
            destination = new KeyValuePair3();
        destination.key = key;
        destination.value = value;
    }

    public KeyValuePair3 copy() {
        KeyValuePair3 keyValuePair = new KeyValuePair3();
        copyInto(keyValuePair);
        return keyValuePair;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matchesEntry(KeyValuePair3 keyValuePair) {
        return keyValuePair.key == key && ObjectUtils.areEqual(keyValuePair.value, value);
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal, and the identity check short-circuits before any field
        // comparison.
        if (ObjectUtils.areIdentical(null, obj)) {
            return false;
        }

        if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        }

        if ((obj instanceof KeyValuePair3)) {
            return matchesEntry((KeyValuePair3) obj);
        }

        return false;
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
