/*
 * Holds width, height and a fill style as plain fields, and maps two flag-word bits to booleans:
 * bit 15 as locked and bit 14 as hidden.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public class BasicRecord extends ParseException2 {
    private int width;
    private int height;
    private Array2 fillStyle;

    public BasicRecord(BaseRecord data) {
        super(data);
    }

    public final boolean isLocked() {
        // Bit 15 is the sign bit of the short flag word, so any locked record has a negative flag
        // word; 0x8000 reads as -32768.
        return getFlag(15);
    }

    public final void setLocked(boolean value) {
        // setFlag writes the flag word field directly rather than through setFlagWord, so an
        // override of that setter is not consulted here.
        setFlag(15, value);
    }

    public final boolean isHidden() {
        return getFlag(14);
    }

    public final void setHidden(boolean value) {
        setFlag(14, value);
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final Array2 getFillStyle() {
        return this.fillStyle;
    }

    public final void setFillStyle(Array2 value) {
        this.fillStyle = value;
    }
}
