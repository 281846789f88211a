package com.belvovio.viewer.internal.c.a.s.c.records3;

/**
 * Text style draw record
 */

public class TextStyleRecord extends AbstractRecord {

    /**
     * Record type
     */
    private int type;

    public final int getType19() {
        return type;
    }

    public final void setType(int value) {
        // The type is local to this record and starts at zero.
        type = value;
    }

    // Constructor

    /**
     * Initializes a new instance of the TextStyleRecord class.
     *
     * @param rec Base record
     */
    public TextStyleRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec.
        super(rec);
    }
}
