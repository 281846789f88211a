/*
 * Holds a pair of private signed byte offsets that change only through the two-byte constructor or
 * through copyTo called on another instance. duplicate, clone and Clone each return a fresh copy
 * made by copyTo, and equals and hashCode both use exactly the two offsets.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ByteOffset extends AbstractValueProvider {
    private byte offsetX;
    private byte offsetY;

    /**
     * Leaves both offsets at the Java default of 0.
     */
    public ByteOffset() {

    }

    public final byte getOffsetX() {
        return offsetX;
    }

    public final byte getOffsetY() {
        return offsetY;
    }

    public ByteOffset(byte dx, byte dy) {
        offsetX = dx;
        offsetY = dy;
    }


    @Override
    public String toString() {
        return StringUtil.format("Dx = {0:00}; Dy = {1:00}", offsetX, offsetY);
    }


    /**
     * Writes this instance's values into target, replacing both of its fields, so target must be
     * non-null.
     */
    public void copyTo(ByteOffset target) {
        target.offsetX = offsetX;
        target.offsetY = offsetY;
    }

    public ByteOffset duplicate() {
        ByteOffset duplicate = new ByteOffset();
        copyTo(duplicate);
        return duplicate;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    /**
     * <p>
     * Checks another offset value for equality with this instance.
     * </p>
     *
     * @param offset The offset to check with this instance for equality.
     * @return true if offset is the same as this instance; otherwise, false.
     */
    private boolean equalsOffset(ByteOffset offset) {
        return (offset.offsetX == this.offsetX) && (offset.offsetY == this.offsetY);
    }


    @Override
    public int hashCode() {
        return HashUtil.combine(offsetX, offsetY);
    }

    @Override
    public boolean equals(Object obj) {
        // Null gives false, the same reference gives true and other types give false. Only then
        // are the bytes compared, so an offset built from (byte)1 and (byte)2 equals any other
        // offset built from 1 and 2.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof ByteOffset)) {
            return false;
        }
        return equalsOffset((ByteOffset) obj);
    }


    @Override
    public Object Clone() {
        return duplicate();
    }


}
