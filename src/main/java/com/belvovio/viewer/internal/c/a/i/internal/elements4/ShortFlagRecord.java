/*
 * Reads bit 0 of the flag word as bold, while italic lives in bit 0 of a separate int flags field.
 * It also stores width, height and a brush. isHeaderValid checks fixed header, count and length
 * values plus the brush's magic number.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.c.a.i.internal.records10.PackedInt;

public class ShortFlagRecord extends FlagRecord {
    private int flags;
    private int width;
    private int height;
    private PackedInt brush;

    public ShortFlagRecord(BaseRecord data) {
        super(data);
    }

    public final boolean isBold() {
        return this.getFlag(0);
    }

    public final void setBold(boolean value) {
        this.setFlag(0, value);
    }

    public final boolean isItalic() {
        return (this.getFlags() & 1) > 0;
    }

    public final void setItalic(boolean value) {
        // Clearing with -2 (every bit but bit 0) before the optional OR keeps the other bits:
        // flags 6 with true gives 7, and 7 with false gives 6.
        this.setFlags(this.getFlags() & -2);
        if (value) {
            this.setFlags(this.getFlags() | 1);
        }

    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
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

    public final PackedInt getBrush() {
        return this.brush;
    }

    public final void setBrush(PackedInt value) {
        this.brush = value;
    }

    public final boolean isHeaderValid() {
        // The && chain stops at a null brush, so getMagic is never called on null and the result
        // is false.
        return this.getHeader() == 16385 && this.getCount() == 28 && this.getLength() == 16 && this.getBrush() != null && this.getBrush().getMagic() == 900097;
    }
}
