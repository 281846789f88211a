/*
 * Holds a clip rectangle plus a combine-mode value packed into bits 8 to 11 of the flags through
 * the bitfield base. Its payload is the rectangle's serialized size. Equality also checks
 * equalsHeader, and hashing starts from the inherited hashCode.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.gdiplus.enums2.CombineMode;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ClipRegionRecord extends AbstractBitfieldRecord {
    private FloatRectangle clipRect;

    public final FloatRectangle getClipRect() {
        return clipRect;
    }

    public final void setClipRect(FloatRectangle value) {
        clipRect = value;
    }

    public final byte getCm() {
        return this.getBitfield();
    }

    public final void setCm(byte value) {
        // Only the low 4 bits are kept, so a mode of 16 or more wraps; for example, 17 is stored
        // as 1.
        this.setBitfield(value);
    }

    @Override
    public int getPayloadSize() {
        // clipRect must be set before this is called, since it is dereferenced directly.
        return clipRect.getSerializedSize();
    }

    public ClipRegionRecord() {
        setType((short) 16434);
    }

    public ClipRegionRecord(RecordHeader baseHeader) {
        super(baseHeader);
    }

    protected final boolean equalsClipRegion(ClipRegionRecord other) {
        boolean result = super.equalsHeader(other) && ObjectUtils.equalsValue(getClipRect(), other.getClipRect());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if ((ObjectUtils.getTypeHandle(obj)) != (ObjectUtils.getTypeHandle(this)))
            return false;
        return equalsClipRegion((ClipRegionRecord) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = (result * 397) ^ ((getClipRect() != null) ? getClipRect().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The mode is printed as its name, looked up through EnumConverter in CombineMode, rather
        // than as a number.
        return StringUtil.format("{0}, ClipRect: {1}, Cm: {2}", new Object[]{super.toString(), clipRect, EnumConverter.getName(CombineMode.class, getCm())});
    }
}
