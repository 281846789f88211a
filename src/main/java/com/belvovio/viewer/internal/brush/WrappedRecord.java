/*
 * Pairs a LineCap payload with a long value. Equality compares both, and the size is 4 bytes plus
 * the payload's size.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/// <summary>
/// Holds a <see cref="LineCap"/> payload and a value.
/// </summary>
public class WrappedRecord extends BrushBase {
    private LineCap payload;
    private long value;

    public final LineCap getPayload() {
        return payload;
    }

    public final void setPayload(LineCap value) {
        payload = value;
    }

    public final long getValue() {
        return value;
    }

    public final void setValue(long value) {
        this.value = value;
    }

    protected final boolean equalsFields(WrappedRecord other) {
        return ObjectUtils.equalsValue(this.payload, other.payload)
                && this.value == other.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return equalsFields((WrappedRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = this.payload != null ? this.payload.hashCode() : 0;
        // The long value is narrowed to int, so only its low 32 bits affect the hash. equalsFields
        // still compares the full long.
        hashCode = (hashCode * 397) ^ (int) this.value;
        return hashCode;
    }

    @Override
    public int getSerializedSize() {
        // The payload must be set before sizing, because its size is always requested. The extra 4
        // bytes do not depend on the value.
        return 4 + this.payload.getSerializedSize();
    }
}
