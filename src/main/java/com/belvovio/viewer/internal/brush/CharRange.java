/*
 * Describes a run of characters by its first index and length, stored as two ints, reported as
 * eight bytes when serialized and convertible to a Dimensions pair.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.drawing8.Dimensions;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class CharRange extends BrushBase {
    private int first;
    private int length;

    public final int getFirst() {
        return first;
    }

    public final void setFirst(int value) {
        first = value;
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    protected final boolean equalsFields(CharRange obj) {
        return first == obj.first && length == obj.length;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Requires the exact same runtime type, so a subclass instance never equals a plain
        // CharRange, even with equal fields.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return equalsFields((CharRange) obj);
    }

    @Override
    public int hashCode() {
        // For example, first 2 and length 5 give 794 ^ 5 = 799.
        return (first * 397) ^ length;
    }

    @Override
    public int getSerializedSize() {
        return 8;
    }

    @Override
    public String toString() {
        return StringUtil.format("First: {0}, Length: {1}", first, length);
    }

    public final Dimensions toRange() {
        // Passes first and length to the Dimensions constructor in that order.
        return new Dimensions(getFirst(), getLength());
    }
}
