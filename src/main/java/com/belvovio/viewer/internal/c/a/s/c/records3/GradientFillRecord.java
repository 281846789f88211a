package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Gradient fill draw record
 */
public class GradientFillRecord extends AbstractRecord {

    /**
     * Gradient type
     */
    private int type;

    public final void setType(int value) {
        type = value;
    }

    /**
     * Gradient background
     */
    private SystemArray gradient;

    public final void setGradient(SystemArray value) {
        // The gradient array is stored by reference and is not copied.
        gradient = value;
    }

    /**
     * Gets fill flag
     */
    public final boolean isFilled() {
        // The fill flag is bit 14 (mask 0x4000).
        return hasFlag(14);
    }

    /**
     * Gets smooth flag
     */
    public final boolean isSmooth() {
        // The smooth flag is bit 11 (mask 0x0800).
        return hasFlag(11);
    }

    /**
     * Gradient type
     */
    public final int getType21() {
        return type;
    }

    /**
     * Gradient values
     */
    public final SystemArray getGradient() {
        return gradient;
    }

    /**
     * Initializes a new instance of the GradientFillRecord class.
     *
     * @param rec Base record
     */
    public GradientFillRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec. The type starts at zero.
        super(rec);
    }
}
