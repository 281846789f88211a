/*
 * Keeps two rectangles and a tag beside the record base, and exposes the base's high byte as an
 * unsigned number.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rect3;

/**
 * Record holding two rectangles and a tag value. Rectangles are copied on
 * get and set.
 */
public final class BoundsRecord extends PdfRecordBase {
    private Rect3 boundsA = new Rect3();
    private Rect3 boundsB = new Rect3();
    private int tag;

    public BoundsRecord(RecordHeader header) {
        super(header);
    }

    /**
     * Masking keeps only the low eight bits, giving 0 to 255, so a high byte of -1 (0xFF) comes
     * back as 255.
     */
    public int getUnsignedByte() {
        return (getHighByte() & 0xFF);
    }

    public Rect3 getBoundsA() {
        return boundsA.Clone();
    }

    public void setBoundsA(Rect3 value) {
        boundsA = value.Clone();
    }

    public Rect3 getBoundsB() {
        return boundsB.Clone();
    }

    public void setBoundsB(Rect3 value) {
        boundsB = value.Clone();
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
