/*
 * Holds the parsed attributes of an arc: an arc type, an angle, an offset and a gradient array. It
 * also reports four yes/no states read from flag bits. It is built from a base record, and each
 * setter stores its value as given, without validation.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Arc draw record
 */
public class ArcRecord extends AbstractRecord {

    /**
     * Visible
     */

    public final boolean isVisible()
    {
        // Visible reads flag 15, and filled, stroked and smooth read flags 14, 13 and 11, so flag
        // 12 is not read here.
        return hasFlag(15);
    }

    /**
     * Filled
     */
    public final boolean isFilled()
    {
        return hasFlag(14);
    }

    /**
     * Stroked
     */
    public final boolean isStroked()
    {
        return hasFlag(13);
    }

    /**
     * Smooth
     */
    public final boolean isSmooth()
    {
        return hasFlag(11);
    }

    /**
     * Gets arc type
     */
    private int type;

    public final int getType20() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    /**
     * Gets angle
     */
    private float angle;

    public final float getAngle() {
        return angle;
    }

    public final void setAngle(float value) {
        angle = value;
    }

    /**
     * Gets offset
     */
    private int offset;

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    /**
     * Gradient background
     */
    private SystemArray gradient;

    public final SystemArray getGradient() {
        return gradient;
    }

    public final void setGradient(SystemArray value) {
        // The array is kept by reference, so a caller who later changes it changes what
        // getGradient returns.
        gradient = value;
    }

    /**
     * Base constructor
     */
    public ArcRecord(RecordBase rec) {

        super(rec);
    }
}
