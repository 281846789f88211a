/*
 * Extends the dictionary base with flag bits 15 and 14, kept in the inherited flags via isFlagSet
 * and setFlag, plus a state integer and an array of Rect3 rectangles held in fields of this class.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rect3;

/**
 * Record with flag bits 15 and 14, a state value and an array of rectangles.
 */
public final class FlagsObjectWithFontArray extends PdfDictionaryBase {
    private int state;
    /**
     * Null until setItems runs; the array is kept and returned by reference, not copied.
     */
    private Rect3[] items;

    public FlagsObjectWithFontArray(RecordHeader header) {
        super(header);
    }

    public boolean isFlag15() {
        return isFlagSet(15);
    }

    public void setFlag15(boolean value) {
        setFlag(15, value);
    }

    public boolean isFlag14() {
        return isFlagSet(14);
    }

    public void setFlag14(boolean value) {
        setFlag(14, value);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Rect3[] getItems() {
        return items;
    }

    public void setItems(Rect3[] items) {
        this.items = items;
    }
}
