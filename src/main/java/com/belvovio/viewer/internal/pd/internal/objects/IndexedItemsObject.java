/*
 * Extends the dictionary base with a byte value held in the low half of the inherited flags and
 * flag bit 15. Its own fields hold start and end indices, a count, a point array, a short code
 * array, an extra integer and a Matrix2 context. Each setter stores its argument as given; nothing
 * here ties count to either array's length or checks startIndex against endIndex.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point3;

/**
 * Record with an index range, a count, points, codes and a context matrix.
 */
public final class IndexedItemsObject extends PdfDictionaryBase {
    private int startIndex;
    private int endIndex;
    private int count;
    /**
     * Both arrays and the context are kept by reference and stay null until set.
     */
    private Point3[] items;
    private short[] codes;
    private int extra;
    private Matrix2 context;

    public IndexedItemsObject(RecordHeader header) {
        super(header);
    }

    /**
     * The current value of the low half of the flags.
     */
    public byte getValue() {
        // The super prefix calls the base accessors directly; this class does not override them.
        return super.getFlagsLowByte();
    }

    public void setValue(byte value) {
        super.setFlagsLowByte(value);
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int value) {
        startIndex = value;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int value) {
        endIndex = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public Point3[] getItems() {
        return items;
    }

    public void setItems(Point3[] items) {
        this.items = items;
    }

    public short[] getCodes() {
        return codes;
    }

    public void setCodes(short[] codes) {
        this.codes = codes;
    }

    public boolean isFlag15() {
        return isFlagSet(15);
    }

    public void setFlag15(boolean value) {
        setFlag(15, value);
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int value) {
        extra = value;
    }

    public Matrix2 getContext() {
        return context;
    }

    public void setContext(Matrix2 value) {
        context = value;
    }
}
