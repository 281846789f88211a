/*
 * Long-value record that adds a short value, a width, a reserved int and a padding int; only
 * padding can be read back here.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public final class ShortRecord extends AbstractLongRecord {
    private short shortValue;
    private int width;
    private int reserved;
    private int padding;

    public ShortRecord(Element2 parent) {
        super(parent);
    }

    public void setShortValue(short value) {
        this.shortValue = value;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    /**
     * Only 0 is accepted, and any other value throws ArgumentOutOfRangeException2 before the field
     * is touched. Because the field also starts at 0, reserved is 0 in every case: for example,
     * setReserved(1) fails and setReserved(0) leaves the field as it was.
     */
    public void setReserved(int value) {
        if (value != 0) throw new ArgumentOutOfRangeException2("value");
        this.reserved = value;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int value) {
        this.padding = value;
    }
}
