/*
 * Holds a page scale on a record base and reads its page unit from the low byte of the header
 * flags. Because the unit lives in the flags, the header comparison already covers it, and
 * equality adds only the scale. The payload is the four-byte float.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.gdiplus.enums2.UnitType2;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class SetPageTransformRecord extends AbstractRecord {
    private float pageScale;

    public SetPageTransformRecord() {
        setType((short) 16432);
    }

    public SetPageTransformRecord(RecordHeader recordHeader) {
        super(recordHeader);
    }

    /**
     * Takes the low eight bits of the flags, masked to 0 to 255; toString turns the value into a
     * UnitType2 name.
     */
    public final int getPageUnit() {
        return (int) getLowByte() & 0xFF;
    }

    public final float getPageScale() {
        return pageScale;
    }

    public final void setPageScale(float value) {
        pageScale = value;
    }

    protected final boolean equalsPageScale(SetPageTransformRecord obj) {
        return super.equalsHeader(obj)
                && FloatUtil.areEqual(getPageScale(), obj.getPageScale());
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
        return equalsPageScale((SetPageTransformRecord) obj);
    }

    @Override
    public int hashCode() {
        // Mixes the inherited hash with the scale's float hash using the 397 multiplier.
        return (super.hashCode() * 397) ^ (FloatUtil.hashOf(getPageScale()));
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, PageUnit: {1}, PageScale: {2}", super.toString(), EnumConverter.getNameOf(UnitType2.class, getPageUnit()), getPageScale());
    }

    /**
     * Only the float scale is in the payload; the unit travels in the flags.
     */
    @Override
    public int getPayloadSize() {
        return 4;
    }
}
