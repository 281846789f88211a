/*
 * Wraps a BytesAdapter value as a handle that can be built from a long or from an adapter,
 * compared, hashed and turned back into a long. Equality and hashing both go through the wrapped
 * adapter, so two handles match when their adapters are equal. Text output reads the value through
 * toLong and formats it with the current InvokeContext.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.core.shared.runtime.internal.values.BytesAdapter;

/**
 * Wraps a 64-bit value held as a BytesAdapter.
 */
public class Handle {
    private final BytesAdapter value;

    public static final Handle EMPTY = new Handle(BytesAdapter.EMPTY);

    /**
     * True only when the wrapped adapter equals BytesAdapter.EMPTY, which is also what a null
     * adapter becomes in the constructor.
     */
    public boolean isEmpty(){
        return BytesAdapter.EMPTY.equals(this.value);
    }
    public Handle(long handle) {
        this.value = BytesAdapter.fromLong(handle);
    }

    public Handle(BytesAdapter value) {
        // Null falls back to EMPTY so that equals, hashCode and toLong can use value without a
        // null check.
        if (value == null)
            value = BytesAdapter.EMPTY;

        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Handle) {
            return Handle.equalValues(this, (Handle)obj);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (value != null) ? value.hashCode() : 0;
    }

    // High part in the upper 32 bits, low part in the lower 32 bits.
    public long toLong() {
        // The high part is shifted into bits 32 to 63 and OR-ed with the low part, so a high part
        // of 1 and a low part of 5 give 4294967301.
        return (((long)(value.getHighPart()) << 32) | ((long)(value.getLowPart())));
    }

    public long getLong() {
        return toLong();
    }

    @Override
    public String toString() {
        return XPathNode.format(this.toLong(), InvokeContext.current());
    }

    public String format(String format) {
        return XPathNode.format(this.toLong(), format, InvokeContext.current());
    }

    public static Handle fromLong(long id) {
        return new Handle(id);
    }

    public static Handle fromValue(BytesAdapter value) {
        return new Handle(value);
    }

    public static BytesAdapter unwrap(Handle value) {
        return value.getValue();
    }

    public static long unwrapLong(Handle value) {
        return value.toLong();
    }

    public static long unwrapLongValue(Handle value) {
        return value.getLong();
    }

    public static boolean equalValues(Handle value1, Handle value2) {
        // Both arguments are dereferenced, so neither handle may be null here.
        return value1.value.equals(value2.value);
    }

    public static boolean notEqualValues(Handle value1, Handle value2) {
        return !equalValues(value1, value2);
    }

    public static int size() {
        return 4;
    }

    public BytesAdapter getValue() {
        return value;
    }
}
