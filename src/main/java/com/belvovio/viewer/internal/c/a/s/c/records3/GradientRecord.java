package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 *  Gradient draw record
 */
public class GradientRecord extends AbstractRecord {

    /**
     * Gets fill flag
     */
    public final boolean isFilled()
    {
        // The fill flag is bit 14 (mask 0x4000).
        return hasFlag(14);
    }

    /**
     * Gets clip flag
     */
    public final boolean isClipped()
    {
        // The clip flag is bit 11 (mask 0x0800).
        return hasFlag(11);
    }

    /**
     * Gets scale
     */
    private float scale;

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value)
        {
            scale = value;
        }

    /**
     * Gets length
     */
    private int length;

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    /**
     * Gets color
     */
    private SystemArray color;

    public final SystemArray getColor() {
        return color;
    }

    /**
     * The color array is stored by reference and is not copied.
     */
    public final void setColor(SystemArray value) {
        color = value;
    }

    /**
     * Initializes a new instance of the GradientRecord class.
     *
     * @param rec Base record
     */
    public GradientRecord(RecordBase rec) {
        // Copies header, flags, count and index from rec. Scale, length and color start at zero or
        // null.
        super(rec);
    }
}
