package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Pattern draw record
 */

public class PatternRecord extends AbstractRecord {

    /**
     * Gets visibility
     */
    public final boolean isVisible() {
        // Visibility is bit 14 of the flags (mask 0x4000).
        return hasFlag(14);
    }

    /**
     * Gets pattern
     */
    private int type;

    public final int getType17() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    /**
     * Gradient background
     */
    private SystemArray gradient;

    public final SystemArray getGradient() {
        return gradient;
    }

    /**
     * The gradient array is stored by reference and is not copied.
     */
    public final void setGradient(SystemArray value) {
        gradient = value;
    }

    /**
     * Initializes a new instance of the PatternRecord class.
     *
     * @param rec Base record
     */
    public PatternRecord(RecordBase rec) {

        // Copies header, flags, count and index from rec. The type starts at zero.
        super(rec);
    }

}
