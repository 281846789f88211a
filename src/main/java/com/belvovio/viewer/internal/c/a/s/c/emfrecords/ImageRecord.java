/*
 * A record of type 16412 holding a brush id, a format id, a character count, a layout rectangle,
 * the string text and trailing padding bytes. Its payload size is computed from the count, the
 * rectangle's serialized size and the padding length, not from the string. The object is a plain
 * holder filled through setters. Equality needs the same runtime type and compares all six fields,
 * with the padding compared by content.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ImageRecord extends AbstractPayloadRecord {
    private int brushId;
    private int formatId;
    private int length;
    private FloatRectangle layoutRect;
    private String stringData;
    /**
     * The padding starts as an empty array so toString and getPayloadSize work before it is set.
     * Setting it to null makes both throw NullPointerException when they read its length.
     */
    private byte[] alignmentPadding = new byte[0];

    public ImageRecord()
    {
        setType((short) 16412);
    }

    public ImageRecord(RecordHeader header)
    {
        super(header);
    }

    public final boolean isFlagSet15()
    {
        // Reports bit 15 of the record flags.
        return isFlagSet(15);
    }

    public final byte getFlags()
    {
        return getFlagsByte();
    }

    public final int getBrushId()
    {
        return brushId;
    }

    public final void setBrushId(int value)
    {
        brushId = value;
    }

    public final int getFormatId()
    {
        return formatId;
    }

    public final void setFormatId(int value)
    {
        formatId = value;
    }

    public final int getLength()
    {
        return length;
    }

    public final void setLength(int value)
    {
        length = value;
    }

    public final FloatRectangle getLayoutRect()
    {
        return layoutRect;
    }

    public final void setLayoutRect(FloatRectangle value)
    {
        layoutRect = value;
    }

    public final String getStringData()
    {
        return stringData;
    }

    public final void setStringData(String value)
    {
        stringData = value;
    }

    public final byte[] getAlignmentPadding()
    {
        return alignmentPadding;
    }

    public final void setAlignmentPadding(byte[] value)
    {
        alignmentPadding = value;
    }

    protected final boolean equalsFields(ImageRecord other)
    {
        // The padding arrays are compared element by element through GeometryHelper, and the
        // strings through StringUtil.equals.
        return brushId == other.brushId && formatId == other.formatId && length == other.length && ObjectUtils.equalsValue(layoutRect, other.layoutRect) && StringUtil.equals(stringData, other.stringData) && GeometryHelper.arraysEqual(alignmentPadding, other.alignmentPadding);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (ObjectUtils.getTypeHandle(obj) != (ObjectUtils.getTypeHandle(this))) return false;
        return equalsFields((ImageRecord) obj);
    }

    @Override
    public int hashCode() {
        // Chains the fields with multiplier 397 and XOR. The padding contributes through the hash
        // of its wrapped array, and null references contribute 0.
        return ((((((brushId * 397 ^ formatId) * 397 ^ length) * 397) ^ (layoutRect != null ? layoutRect.hashCode() : 0)) * 397) ^ (stringData != null ? stringData.hashCode() : 0)) * 397 ^ (alignmentPadding != null ? SystemArray.wrap(alignmentPadding).hashCode() : 0);
    }

    @Override
    public String toString()
    {
        // The padding is shown by its length only, not its bytes.
        return StringUtil.format("{0}, BrushId: {1}, FormatId: {2}, Length: {3}, LayoutRect: {4}, StringData: {5}, AlignmentPadding: {6}", super.toString(), brushId, formatId, length, layoutRect, stringData, alignmentPadding.length);
    }

    @Override
    public int getPayloadSize() {
        // fixed part, layout rectangle, two bytes per character and the padding
        return 12
                + layoutRect.getSerializedSize()
                + getLength() * 2
                + getAlignmentPadding().length;
    }
}
