/*
 * Stores a 16-bit value with its two bytes swapped: fromInt swaps on the way in, and toInt returns
 * the stored number, which is already swapped. Copying, cloning and equality all work on that one
 * stored int.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

public class ByteSwappedShort extends com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase {

    private int value;


    public static ByteSwappedShort fromInt(int value) {
        ByteSwappedShort result = new ByteSwappedShort();

        // Keeps the low 16 bits, then swaps the bytes: 0x1234 becomes 0x3412, 0x12345 is first cut
        // to 0x2345 and gives 0x4523, and -1 gives 0xFFFF; calling fromInt on 0x3412 returns
        // 0x1234 again.
        result.value = ((value & 65535 & 255) << 8 | (((value & 65535)) >> 8));
        return result;
    }

    public static int toInt(ByteSwappedShort value) {
        return value.value;
    }


    public void copyTo(ByteSwappedShort dst) {
        dst.value = value;
    }

    public ByteSwappedShort copy() {
        ByteSwappedShort copy = new ByteSwappedShort();
        copyTo(copy);
        return copy;
    }


    @Override
    public Object clone() {
        return copy();
    }

    private boolean valueEquals(ByteSwappedShort obj) {
        return obj.value == value;
    }


    @Override
    public boolean equals(Object otherVal) {
        // With assertions enabled a null argument fails here; without them, the check below
        // returns false.
        assert otherVal != null;
        if (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper.referenceEquals(null, otherVal)) {
            return false;
        }
        if (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper.referenceEquals(this, otherVal)) {
            return true;
        }

        if (!(otherVal instanceof ByteSwappedShort)) {
            return false;
        }

        return valueEquals((ByteSwappedShort) (otherVal));
    }

    public static boolean areEqual(ByteSwappedShort a, ByteSwappedShort b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dst) {
        copyTo((ByteSwappedShort) (dst));
    }

}
