/*
 * Reads the low byte and bits 14 and 11 of the flag word, and stores a float scale, an item count
 * and a style as plain fields. For flag word 0x4803, isFlagSet and isFlagEleven are true and
 * getValueByte is 3.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public class ScalingRecord extends ParseException2 {

    public ScalingRecord(BaseRecord source) {
        super(source);
    }

    public final byte getValueByte() {
        return super.getByteValue();
    }

    public final void setValueByte(byte value) {
        super.setByteValue(value);
    }

    public final boolean isFlagSet() {
        // setFlag changes only the chosen bit, so toggling bit 14 leaves bit 11 and the low byte
        // alone.
        return this.getFlag(14);
    }

    public final void setFlagSet(boolean value) {
        this.setFlag(14, value);
    }

    public final boolean isFlagEleven() {
        return this.getFlag(11);
    }

    public final void setFlagEleven(boolean value) {
        this.setFlag(11, value);
    }

    /**
     * Defaults to 0.0f; the setter accepts any float, including zero and NaN.
     */
    private float scaleX;

    public final float getScaleX() {
        return this.scaleX;
    }

    public final void setScaleX(float value) {
        this.scaleX = value;
    }

    private int itemCount;

    public final int getItemCount() {
        return this.itemCount;
    }

    public final void setItemCount(int value) {
        this.itemCount = value;
    }

    private Array2 style;

    public final Array2 getStyle() {
        return this.style;
    }

    public final void setStyle(Array2 value) {
        this.style = value;
    }
}
