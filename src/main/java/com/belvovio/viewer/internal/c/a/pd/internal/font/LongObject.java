/*
 * Wraps a mutable long as a Paint2 value with equality and hashing by that long, plus static
 * comparisons that also accept a null receiver.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongHelper;

/**
 * Wrapper for Long
 */
public class LongObject extends Paint2 {

    private long value;
    /**
     * A single shared instance is returned by getZero, so setValue on it changes the value every
     * holder of getZero sees.
     */
    private static final LongObject ZERO = new LongObject(0);

    public LongObject(long value) {
        this.value = value;
    }

    public static LongObject getZero() {
        return ZERO;
    }

    public long getValue() {
        return this.value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String toString() {
        return LongHelper.toString(this.value);
    }

    public boolean equals(Object obj) {
        LongObject longObject;
        if ((longObject = TypeHelper.as(obj, LongObject.class)) != null) return this.value == longObject.value;
        return false;
    }

    /**
     * Two nulls count as equal, but a null receiver with a non-null obj does not.
     */
    public static boolean equalsNullSafe(LongObject longObject, Object obj) {
        if (longObject != null) return longObject.equals(obj);
        if (obj == null) return true;
        return false;
    }

    /**
     * The exact negation of equalsNullSafe for every pair of inputs.
     */
    public static boolean notEqualsNullSafe(LongObject longObject, Object obj) {
        if (longObject != null) return !longObject.equals(obj);
        if (obj == null) return false;
        return true;
    }

    public int hashCode() {
        return LongHelper.hashCode(this.value);
    }

    public LongObject getFillColor() {
        return this;
    }
}
