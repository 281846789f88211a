/*
 * Fixes both count and length by bit 14 of the flag word: 28 when the bit is set, 36 when it is
 * clear. The getters derive the value from that bit rather than from stored state, and the setters
 * reject any value that does not match. So the flag must be set before count or length is written.
 * The class also stores a float width and height and a bounds rectangle that the setter fills in
 * place.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.IO.InvalidDataException;
import com.belvovio.viewer.internal.bytes.RectangleF2;

public class MetricsRecord extends ParseException2 {
    private static final int ROW_HEIGHT_DEFAULT = 36;
    private static final int ROW_HEIGHT_ALT = 28;
    private static final int COLUMN_WIDTH_DEFAULT = 36;//0x00000024
    private static final int COLUMN_WIDTH_ALT = 28;

    private RectangleF2 bounds = new RectangleF2();
    private float width;
    private float height;


    @Override
    public int getLength() {
        // The stored length is ignored: bit 14 set gives 28, clear gives 36, whatever setLength
        // received.
        return this.isDefaultSize() ? 28 : 36;
    }

    @Override
    public void setLength(int value) {
        // With bit 14 set, only 28 passes; with it clear, only 36 passes. For example, with the
        // bit clear and value 28, the first test fails, then value != 36 throws
        // InvalidDataException. An accepted value is passed to super.setCount.
        if (this.isDefaultSize() && value == 28) {
            super.setCount(value);
        } else {
            if (this.isDefaultSize() || value != 36) {
                throw new InvalidDataException("Invalid value");
            }
            super.setCount(value);
        }

    }

    public final boolean isDefaultSize() {
        return this.getFlag(14);
    }

    public final void setDefaultSize(boolean value) {
        this.setFlag(14, value);
    }

    public final byte getValueByte() {
        return super.getByteValue();
    }

    public final void setValueByte(byte value) {
        super.setByteValue(value);
    }

    @Override
    public int getCount() {
        return this.isDefaultSize() ? 28 : 36;
    }

    @Override
    public void setCount(int value) {
        // Same rule as setLength, so call setDefaultSize first; otherwise a size that is valid for
        // the new flag is rejected.
        if (this.isDefaultSize() && value == 28) {
            super.setCount(value);
        } else {
            if (this.isDefaultSize() || value != 36) {
                throw new InvalidDataException("Invalid value");
            }
            super.setCount(value);
        }

    }

    public final float getWidth() {
        return this.width;
    }

    public final void setWidth(float value) {
        this.width = value;
    }

    public final float getHeight() {
        return this.height;
    }

    public final void setHeight(float value) {
        this.height = value;
    }

    public final RectangleF2 getBounds() {
        return this.bounds;
    }

    public final void setBounds(RectangleF2 value) {
        // The bounds instance is kept: the argument's copyTo is handed it, and a null argument
        // throws NullPointerException.
        value.copyTo(this.bounds);
    }

    public MetricsRecord(BaseRecord data) {
        super(data);
    }
}
