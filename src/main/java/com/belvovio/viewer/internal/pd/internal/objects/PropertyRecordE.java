/*
 * Record exposing bit 14 and the low byte of the base flags, together with an array of rectangles.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;

public final class PropertyRecordE extends PdfDictionaryBase {
    private RectangleF2[] rectangles;

    public PropertyRecordE(RecordHeader header) {
        super(header);
    }

    public boolean isBit14() {
        return isFlagSet(14);
    }

    public void setBit14(boolean value) {
        setFlag(14, value);
    }

    public byte getLowBits() {
        return getFlagsLowByte();
    }

    public void setLowBits(byte value) {
        setFlagsLowByte(value);
    }

    public RectangleF2[] getRectangles() {
        return rectangles;
    }

    public void setRectangles(RectangleF2[] value) {
        // Stores the caller's array and its RectangleF2 elements by reference, unlike the
        // single-rectangle records, which go through Clone or CloneTo.
        rectangles = value;
    }
}
