package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rect3;

/**
 * Record with a byte value in the low half of the flags and a rectangle.
 */
public final class BoundsObject extends PdfDictionaryBase {
    /**
     * Final instance. setBounds copies into it and getBounds returns it live, so edits through the
     * getter change the record.
     */
    private final Rect3 bounds = new Rect3();

    public BoundsObject(RecordHeader header) {
        super(header);
    }

    /**
     * The current value of the low half of the flags.
     */
    public byte getValue() {
        // Shares the header flags word with flag 14.
        return getFlagsLowByte();
    }

    public void setValue(byte value) {
        setFlagsLowByte(value);
    }

    public boolean isFlag14() {
        return isFlagSet(14);
    }

    public void setFlag14(boolean value) {
        setFlag(14, value);
    }

    public Rect3 getBounds() {
        return bounds;
    }

    public void setBounds(Rect3 value) {
        value.CloneTo(bounds);
    }
}
