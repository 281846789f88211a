/*
 * Stores a ratio, left and top positions, padding and a style as plain fields, and reads bit 14
 * and the low byte of the flag word. The two flag-word views cover separate bits.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public class LayoutRecord extends ParseException2 {

    public LayoutRecord(BaseRecord source) {
        super(source);
    }

    public final boolean isFlagSet() {
        // Bit 14 is mask 0x4000, so a flag word of 0x4000 reads true and 0x8000 reads false.
        return this.getFlag(14);
    }

    public final void setFlagSet(boolean value) {
        this.setFlag(14, value);
    }

    public final byte getValueByte() {
        // The byte is signed, so flag word 0x00FF gives -1.
        return super.getByteValue();
    }

    public final void setValueByte(byte value) {
        super.setByteValue(value);
    }

    /**
     * Defaults to 0.0f until set, and nothing here checks for NaN or negative values.
     */
    private float ratio;

    public final float getRatio() {
        return this.ratio;
    }

    public final void setRatio(float value) {
        this.ratio = value;
    }

    private int left;

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    private int top;

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    private int padding;

    public final int getPadding() {
        return this.padding;
    }

    public final void setPadding(int value) {
        this.padding = value;
    }

    private Array2 style;

    public final Array2 getStyle() {
        return this.style;
    }

    public final void setStyle(Array2 value) {
        this.style = value;
    }
}
