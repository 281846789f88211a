package com.belvovio.viewer.internal.c.a.s.c.records3;

/**
 * Bitmap draw record
 */

public class BitmapRecord extends AbstractRecord {

    /**
     * Record type
     */
    private int type;

    public final int getType16() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }


    /**
     * Predicate for the draw record is visible
     */
    public final boolean isVisible() {
        // Visibility is bit 15 of the flags (mask 0x8000), so it holds when the flags value is
        // negative.
        return hasFlag(15);
    }

    // Constructor

    /**
     * Initializes a new instance of the BitmapRecord class.
     *
     * @param rec Base record
     */
    public BitmapRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec.
        super(rec);
    }
}
