/*
 * Holds the fields of a record built from a header: an image attributes id, rectangle data, a
 * source rectangle and a source unit. The compressed flag and the object id are read from the
 * header flags rather than stored. Equality requires the same runtime type and compares only the
 * four stored fields, so the flag-derived values do not take part in equals or hashCode.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.RectangleRecord;
import com.belvovio.viewer.internal.gdiplus.enums2.UnitType2;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ByteRecord extends AbstractPayloadRecord {
    private long imageAttributesId;
    private RectangleRecord rectData;
    private FloatRectangle srcRect;
    private int srcUnit;

    public ByteRecord(RecordHeader header)
    {
        super(header);
    }

    public final boolean isCompressed()
    {
        // The compressed state is bit 14 of the record flags, read through isFlagSet.
        return isFlagSet(14);
    }

    /**
     * ObjectId
     */
    public final byte getObjectId()
    {
        // The object id is the value returned by getFlagsByte, not a separate field.
        return getFlagsByte();
    }

    public final long getImageAttributesId()
    {
        return imageAttributesId;
    }

    public final void setImageAttributesId(long value)
    {
        imageAttributesId = value;
    }

    /**
     * Rect
     */
    public final RectangleRecord getRectData()
    {
        return rectData;
    }

    public final void setRectData(RectangleRecord value)
    {
        rectData = value;
    }

    public final FloatRectangle getSrcRect()
    {
        return srcRect;
    }

    public final void setSrcRect(FloatRectangle value)
    {
        srcRect = value;
    }

    public final int getSrcUnit()
    {
        return srcUnit;
    }

    public final void setSrcUnit(int value)
    {
        srcUnit = value;
    }

    @Override
    public String toString()
    {
        // The source unit is printed as a UnitType2 name through EnumConverter rather than as a
        // raw integer.
        return StringUtil.format("{0}, Compressed: {1}, ObjectId: {2}, ImageAttributesId: {3}, RectData: {4}, SrcRect: {5}, SrcUnit: {6}", super.toString(), isCompressed(), getObjectId(), getImageAttributesId(), getRectData(), getSrcRect(), EnumConverter.formatValue(UnitType2.class, getSrcUnit()));
    }

    protected final boolean equalsFields(ByteRecord c)
    {
        return imageAttributesId == c.imageAttributesId && ObjectUtils.equalsValue(rectData, c.rectData) && ObjectUtils.equalsValue(srcRect, c.srcRect) && srcUnit == c.srcUnit;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        // Runtime types must match exactly, so an instance of a subclass never equals an instance
        // of this class even when the fields agree.
        if (ObjectUtils.getTypeHandle(obj) != (ObjectUtils.getTypeHandle(this))) return false;
        return equalsFields((ByteRecord) obj);
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 397 and XOR, and a null reference adds 0. The long id
        // is cast to int, so ids differing only in their upper 32 bits, such as 1 and 0x100000001,
        // hash the same.
        int result = (int) imageAttributesId;
        result = (result * 397) ^ (rectData != null ? rectData.hashCode() : 0);
        result = (result * 397) ^ (srcRect != null ? srcRect.hashCode() : 0);
        result = (result * 397) ^ srcUnit;
        return result;
    }
}
