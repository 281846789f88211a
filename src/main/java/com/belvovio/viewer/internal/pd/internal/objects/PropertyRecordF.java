/*
 * Record exposing bit 15 and the low byte of the base flags, with three int fields (count, index
 * and length), a text string, and a rectangle that setBounds writes into in place through CloneTo.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;

public final class PropertyRecordF extends PdfDictionaryBase {
    private final RectangleF2 bounds = new RectangleF2();

    private int count;

    private int index;

    private int length;

    /**
     * length and text are set separately; nothing here ties length to text.length().
     */
    private String text;

    public PropertyRecordF(RecordHeader header) {
        super(header);
    }

    public boolean isBit15() {
        return isFlagSet(15);
    }

    public void setBit15(boolean value) {
        setFlag(15, value);
    }

    public byte getLowBits() {
        return getFlagsLowByte();
    }

    public void setLowBits(byte value) {
        setFlagsLowByte(value);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }

    public RectangleF2 getBounds() {
        return bounds;
    }

    public void setBounds(RectangleF2 value) {
        // Writes through CloneTo into the same final instance that getBounds returns, so a
        // reference taken earlier sees the new values.
        value.CloneTo(bounds);
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }
}
