/*
 * Holds an unsigned 32-bit value in a long, with helpers to reverse its byte order, turn it into
 * big-endian bytes and copy it by value; equality compares the stored values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.c.a.pd.internal.structs.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class UInt32 extends CloneableBase {
    /**
     * Starts at 0; only swapBytes and copyTo set it.
     */
    private long value;

    public static UInt32 swapBytes(long x) {
        UInt32 result = new UInt32();

        // Reverses the four low bytes of x, e.g. 0x11223344 gives 0x44332211; bits above 32 are
        // ignored.
        result.value = (long) ((long) (((x & 0xffffffffL) & 0x000000FFL) << 24) & 0xffffffffL | (long) ((long) ((
                (x & 0xffffffffL) & 0x0000FF00L) << 8) & 0xffffffffL) |
                (long) ((long) ((x & 0xffffffffL) & 0x00FF0000L) >> 8)
                | (long) ((x & 0xffffffffL) >> 24));
        return result;
    }

    public static long toLong(UInt32 value) {
        return value.value;
    }

    public static byte[] toBytes(UInt32 value) {
        byte[] buffer = new byte[4];

        // Most significant byte first, so 0x01020304 gives {0x01, 0x02, 0x03, 0x04}.
        long uint32 = ((long) value.value & 0xffffffffL);
        buffer[3] = (byte) (uint32 & 0xFF);
        buffer[2] = (byte) ((uint32 >> 8) & 0xFF);
        buffer[1] = (byte) ((uint32 >> 16) & 0xFF);
        buffer[0] = (byte) ((uint32 >> 24) & 0xFF);
        return buffer;
    }

    public void copyTo(UInt32 target) {
        target.value = value;
    }

    public UInt32 copy() {
        // copy, clone and Clone all return a new instance holding the same value.
        UInt32 target = new UInt32();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean valueEquals(UInt32 other) {
        return other.value == value;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument raises AssertionError; otherwise the check below
        // returns false.
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj))
            return false;

        if (ObjectHelper.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof UInt32))
            return false;
        return valueEquals((UInt32) obj);
    }

    public static boolean areEqual(UInt32 a, UInt32 b) {
        // a must not be null, since a.equals is called on it.
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // target must be a UInt32, or the cast throws ClassCastException.
        copyTo((UInt32) target);
    }

}
