package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.drawing9.Matrix2;

/**
 * Brush draw record
 */

public class BrushRecord extends FillRecordBase {

    /**
     * Predicate for the draw record is visible
     */
    public final boolean isVisible() {
        // Brush visibility reads bit 13 of the flags (mask 0x2000).
        return hasFlag(13);
    }

    /**
     * Visual properties
     */
    private Matrix2 fill;

    public final Matrix2 getFill() {
        return fill;
    }

    public final void setFill(Matrix2 value) {
        // The matrix is stored by reference and is not copied.
        fill = value;
    }

    /**
     * Initializes a new instance of the BrushRecord class.
     *
     * @param rec Base record
     */
    public BrushRecord(RecordBase rec) {
        super(rec);
    }
}
