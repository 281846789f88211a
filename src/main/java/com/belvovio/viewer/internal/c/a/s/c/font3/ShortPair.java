package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

/**
 * Represents a 32-bit value split into two 16-bit halves.
 */
public class ShortPair extends AbstractValueProvider {
    private int high;
    private int low;

    /**
     * Gets the high (upper 16 bits as int).
     */
    public final int getHigh() {
        return high;
    }

    /**
     * Sets the high (upper 16 bits as int).
     */
    private void setHigh(int value) {
        high = value;
    }

    /**
     * Gets the low (lower 16 bits as int).
     */
    public final int getLow() {
        return low;
    }

    /**
     * Sets the low (lower 16 bits as int).
     */
    private void setLow(int value) {
        low = value;
    }

    /**
     * Splits the lower 32 bits of a value into two 16-bit halves.
     * The high half is {@code (value >> 16) & 0xFFFF}, the low half is {@code value & 0xFFFF}.
     * @param value     The value to split.
     */
    public static ShortPair fromLong(long value) {
        // Only the low 32 bits count. Example: 0x12345678 gives high 0x1234 and low 0x5678, and
        // 0x1_0000_0001 gives high 0 and low 1.
        ShortPair record = new ShortPair();
        record.setLow((int) ((long) value & 0xffffL));
        record.setHigh((int) (((long) ((long) value & 0xffffffffL) >> 16 & 0xffffffffL) & 0xffffL));
        return record;
    }

    /**
     * Copies both halves of this instance to another instance.
     * @param obj     The target instance.
     */
    public void copyTo(ShortPair obj) {
        // Both halves are copied, so the target ends up equal to this instance under equals.
        obj.setHigh(getHigh());
        obj.setLow(getLow());
    }

    /**
     * Creates a copy of this instance.
     */
    public ShortPair copy() {
        ShortPair obj = new ShortPair();
        this.copyTo(obj);
        return obj;
    }

    /**
     * Creates and returns a copy of this instance.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares both halves with another instance.
     * @param other     The instance to compare against.
     */
    private boolean valueEquals(ShortPair other) {
        // Two pairs are equal only when both the high and the low halves match.
        return other.getHigh() == getHigh() && other.getLow() == getLow();
    }

    /**
     * Determines whether the specified object is equal to the current object.
     * @param obj     The object to compare with the current object.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof ShortPair)) {
            return false;
        }

        return valueEquals((ShortPair) obj);
    }

    @Override
    public Object Clone() {
        // Returns the same kind of copy as clone(), so both cloning paths give independent
        // objects.
        return copy();
    }
}
