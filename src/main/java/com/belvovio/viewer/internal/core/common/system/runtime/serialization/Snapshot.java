/*
 * Key and payload pair handed to attribute methods. copy and both clone variants make shallow
 * copies, so the payload reference is shared. equals requires the same key and payloads that
 * ObjectUtils.equalsValue considers equal.
 */
package com.belvovio.viewer.internal.core.common.system.runtime.serialization;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;

@CalendarMarker
public class Snapshot extends Container2 {

    /**
     * The key.
     */
    private int key;

    /**
     * The payload.
     */
    private Object payload;

    public Object getPayload() {
        return payload;
    }

    public int getKey() {
        return key;
    }

    public Snapshot() {
    }

    public Snapshot(int key) {
        this.key = key;
        this.payload = null;
    }

    @Override
    public int hashCode() {
        // Equal snapshots always have equal keys, so using the key alone keeps hashCode consistent
        // with equals.
        return key;
    }

    public void copyTo(Snapshot target) {
        target.key = this.key;
        target.payload = this.payload;
    }

    /**
     * Creates a shallow copy of the current Object.
     *
     * @return A shallow copy.
     */
    public Snapshot copy() {
        Snapshot target = new Snapshot();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(Snapshot c2) {
        return c2.key == this.key
                && ObjectUtils.equalsValue(c2.payload, this.payload);
    }

    @Override
    public boolean equals(Object obj) {
        // When assertions are enabled, a null argument raises AssertionError before the null check
        // below.
        assert obj != null;

        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (!(obj instanceof Snapshot)) return false;

        return matches((Snapshot) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
