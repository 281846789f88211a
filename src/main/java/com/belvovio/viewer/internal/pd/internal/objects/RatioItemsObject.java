/*
 * Extends the dictionary base with flag bit 14 and a byte value in the low half of the inherited
 * flags, plus a float ratio, a count and a point array in its own fields. The count is stored
 * separately and is not checked against the array's length.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point3;

public final class RatioItemsObject extends PdfDictionaryBase {
    private float ratio;
    private int count;
    private Point3[] items;

    public RatioItemsObject(RecordHeader header) {
        super(header);
    }

    public boolean isFlag14() {
        return isFlagSet(14);
    }

    public void setFlag14(boolean value) {
        setFlag(14, value);
    }

    /**
     * The current value of the low half of the flags.
     */
    public byte getValue() {
        return getFlagsLowByte();
    }

    public void setValue(byte value) {
        setFlagsLowByte(value);
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Point3[] getItems() {
        return items;
    }

    public void setItems(Point3[] items) {
        this.items = items;
    }
}
