package com.belvovio.viewer.internal.c.a.s.c.records3;

/**
 * Glyph draw record
 */

public class GlyphRecord extends StyleRecordBase {

    /**
     * Record type
     */
    private int type;

    /**
     * The type is local to this record and starts at zero.
     */
    public final int getType15() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    /**
     * Initializes a new instance of the GlyphRecord class.
     *
     * @param rec Base record
     */
    public GlyphRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec.
        super(rec);
    }
}
