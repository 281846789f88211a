/*
 * Font entry that reads three values from the extended flags, namely the top bit, a 7-bit high
 * field and the low byte. It also keeps a level and a glyph structure exactly as they are set.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.c.a.a.c.ba.BaseStructure;

public class FontRecord extends AbstractRecord {
    private int level;
    private BaseStructure glyph;

    public FontRecord(FormatBase context) {
        super(context);
    }

    public final boolean isAscending() {
        return this.testBit(15);
    }

    public final byte getHigh() {
        // Mask 0x7F00 keeps bits 8 to 14 and leaves out the bit that isAscending tests, so flags
        // 0xC300 give 0x43.
        return (byte) ((this.getExtFlags() & '\u7f00') >> 8);
    }

    public final byte getLow() {
        return this.getLowByteOnly();
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int value) {
        this.level = value;
    }

    public final BaseStructure getGlyph() {
        return this.glyph;
    }

    public final void setGlyph(BaseStructure value) {
        this.glyph = value;
    }
}
