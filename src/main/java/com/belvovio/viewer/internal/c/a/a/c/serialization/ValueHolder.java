/*
 * A small value pairing an integer key with a value. It copies by assigning both fields, compares
 * by key and value, and hashes by key alone.
 */
package com.belvovio.viewer.internal.c.a.a.c.serialization;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.collections2.TypedBase;

@ArrayMarker
public class ValueHolder extends TypedBase {
    private int key;
    private Object value;

    public ValueHolder() {
    }

    public ValueHolder(int orderKey) {
        this.key = orderKey;
        this.value = null;
    }

    public Object getValue() {
        return this.value;
    }

    public int getKey() {
        return this.key;
    }

    @Override
    public int hashCode() {
        // Hashing by key alone stays consistent with equals, because equal holders always have
        // equal keys.
        return this.key;
    }

    public void copyTo(ValueHolder target) {
        target.key = this.key;
        target.value = this.value;
    }

    /**
     * Returns a new holder with the same key and the same value reference; clone and Clone both
     * come here.
     */
    public ValueHolder copy() {
        ValueHolder clone = new ValueHolder();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean isEqualTo(ValueHolder other) {
        return other.key == this.key && ObjectUtils.areEqual(other.value, this.value);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;

        // A null argument returns false here, though with assertions enabled the assert above
        // fails first.
        if (ObjectUtils.areIdentical((Object) null, obj)) {
            return false;
        } else if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        } else {
            return !(obj instanceof ValueHolder) ? false : this.isEqualTo((ValueHolder) obj);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
