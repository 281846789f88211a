/*
 * Record whose 16-bit flags split into a visibility bit and a level, plus a Rectangle2 array.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.imaging.Rectangle2;

public class ColorTableRecord extends BaseRecord {
    public ColorTableRecord(StyleBase linker) {
        super(linker);
    }

    public final boolean isVisible() {
        // Bit 15 (0x8000) of the flags is the visibility bit.
        return (getFlags() & 0x8000) != 0;
    }

    public final short getLevel() {
        // The mask drops bit 15, so flags 0x8005 give level 5 and the result is never negative.
        return (short) (getFlags() & 0x7FFF);
    }

    private Rectangle2[] colors;

    public final void setColors(Rectangle2[] value) {
        colors = value;
    }
}
