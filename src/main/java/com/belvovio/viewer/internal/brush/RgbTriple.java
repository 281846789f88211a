/*
 * Colour triple of three int channels with exact-type equality, a 397-based hash and a fixed
 * serialized size of twelve bytes.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class RgbTriple extends EmfPlusRecordBase {
    private int red;
    private int green;
    private int blue;

    public final int getRed() {
        return red;
    }

    public final void setRed(int value) {
        red = value;
    }

    public final int getGreen() {
        return green;
    }

    public final void setGreen(int value) {
        green = value;
    }

    public final int getBlue() {
        return blue;
    }

    public final void setBlue(int value) {
        blue = value;
    }

    protected final boolean equalsFields(RgbTriple obj) {
        return getRed() == obj.getRed() && getGreen() == obj.getGreen() && getBlue() == obj.getBlue();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // The exact runtime type must match, so a subclass instance never equals a plain
        // RgbTriple.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return equalsFields((RgbTriple) obj);
    }

    @Override
    public int hashCode() {
        int result;
        // For red 1, green 2 and blue 3: 397 ^ 2 = 399, then 399 * 397 = 158403, and 158403 ^ 3 =
        // 158400.
        result = getRed();
        result = (result * 397) ^ getGreen();
        result = (result * 397) ^ getBlue();
        return result;
    }

    @Override
    public int getSerializedSize() {
        // Three int channels of four bytes each.
        return 12;
    }
}
