/*
 * Holds a record with a destination rectangle, a source rectangle and a stack index, and reads its
 * page unit from the high byte of the header flags. Equality and hashing use the two rectangles
 * and the index, and toString names the unit through UnitType2. The payload size adds the two
 * rectangle sizes to four bytes for the index.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.gdiplus.enums2.UnitType2;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class BitBltRecord extends AttributeRecord {
    private com.belvovio.viewer.internal.brush.FloatRectangle destRect;
    private com.belvovio.viewer.internal.brush.FloatRectangle srcRect;
    private long stackIndex;

    public BitBltRecord() {
        setType((short) 16423);
    }

    public BitBltRecord(RecordHeader header) {
        super(header);
    }

    /**
     * Reads bits 8 to 15 of the flags; masking with 0xFF turns the signed byte into 0 to 255, so a
     * high byte of 0xFF reads as 255, not -1.
     */
    public final int getPageUnit() {
        return (int) getHighByte() & 0xFF;
    }

    public final com.belvovio.viewer.internal.brush.FloatRectangle getDestRect() {
        return destRect;
    }

    public final void setDestRect(com.belvovio.viewer.internal.brush.FloatRectangle value) {
        destRect = value;
    }

    public final com.belvovio.viewer.internal.brush.FloatRectangle getSrcRect() {
        return srcRect;
    }

    public final void setSrcRect(com.belvovio.viewer.internal.brush.FloatRectangle value) {
        srcRect = value;
    }

    public final long getStackIndex() {
        return stackIndex;
    }

    public final void setStackIndex(long value) {
        stackIndex = value;
    }

    /**
     * Header fields are not compared, only the two rectangles and the stack index.
     */
    protected final boolean equalsBitBlt(BitBltRecord obj) {
        return ObjectUtils.equalsValue(getDestRect(), obj.getDestRect())
                && ObjectUtils.equalsValue(getSrcRect(), obj.getSrcRect())
                && getStackIndex() == obj.getStackIndex();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return equalsBitBlt((BitBltRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = getDestRect() != null ? getDestRect().hashCode() : 0;
        hashCode = (hashCode * 397) ^ (getSrcRect() != null ? getSrcRect().hashCode() : 0);
        // Only the low 32 bits of the long index feed the hash.
        hashCode = (hashCode * 397) ^ ((int) getStackIndex());
        return hashCode;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, PageUnit: {1}, DestRect: {2}, SrcRect: {3}, StackIndex: {4}", super.toString(), EnumConverter.getNameOf(UnitType2.class, getPageUnit()), getDestRect(), getSrcRect(), getStackIndex());
    }

    /**
     * Both rectangles must be set, and the index counts as four bytes; for example, two rectangles
     * of 16 bytes each give 36.
     */
    @Override
    public int getPayloadSize() {
        return getDestRect().getSerializedSize()
                + getSrcRect().getSerializedSize()
                + 4;
    }
}
