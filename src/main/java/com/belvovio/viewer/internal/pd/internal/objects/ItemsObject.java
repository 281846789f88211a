package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point3;

/**
 * Record with a byte value in the low half of the flags and an array of points.
 */
public final class ItemsObject extends PdfDictionaryBase {

    /**
     * Stored by reference and null until set; no length is recorded separately.
     */
    private Point3[] items;

    public ItemsObject(RecordHeader header) {
        super(header);
    }

    public boolean isFlag14() {
        return isFlagSet(14);
    }

    public void setFlag14(boolean value) {
        setFlag(14, value);
    }

    public boolean isFlag11() {
        return isFlagSet(11);
    }

    public void setFlag11(boolean value) {
        setFlag(11, value);
    }

    /**
     * The current value of the low half of the flags.
     */
    public byte getValue() {
        // The byte value and flags 14 and 11 all live in the inherited header flags word.
        return getFlagsLowByte();
    }

    public void setValue(byte value) {
        setFlagsLowByte(value);
    }

    public Point3[] getItems() {
        return items;
    }

    public void setItems(Point3[] items) {
        this.items = items;
    }
}
