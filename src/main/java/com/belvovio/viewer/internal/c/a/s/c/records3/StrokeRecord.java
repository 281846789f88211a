/*
 * Collects a pen's settings: color channels, left, top, width, weight, style, a Matrix2 pen and a
 * Transform. Each one is stored through its own setter, and apart from the visibility test the
 * class exposes only setters. It is built from a base record like the other fill records.
 */
package com.belvovio.viewer.internal.c.a.s.c.records3;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Transform;
import com.belvovio.viewer.internal.drawing9.Matrix2;

/**
 * StrokeRecord
 */

public class StrokeRecord extends FillRecordBase {

    /**
     * Returns pen visibility
     */
    public final boolean isVisible() {
        // Visibility here is flag 0, the lowest bit, while the other records read bits 11 to 15.
        return hasFlag(0);
    }

    // Color


    private byte red;
    private byte green;
    private byte blue;
    private byte alpha;

    /**
     * Java bytes are signed, so channel values from 128 to 255 are held as negatives, and 255
     * becomes -1. Use value & 0xff to get back the range 0 to 255.
     */
    public final void setRed(byte value) {
        red = value;
    }

    public final void setGreen(byte value) {
        green = value;
    }

    public final void setBlue(byte value) {
        blue = value;
    }

    public final void setAlpha(byte value) {
        alpha = value;
    }

    // Properties 

    /**
     * Left position
     */
    private short left;

    /**
     * Position and width are signed 16-bit values, from -32768 to 32767.
     */
    public final void setLeft(short value) {
        left = value;
    }

    /**
     * Top position
     */
    private short top;

    public final void setTop(short value) {
        top = value;
    }

    /**
     * Width
     */
    private short width;

    public final void setWidth(short value) {
        width = value;
    }

    /**
     * Pen weight
     */
    private byte weight;

    public final void setWeight(byte value) {
        weight = value;
    }

    /**
     * Style pen
     */
    private byte style;

    public final void setStyle(byte value) {
        style = value;
    }

    /**
     * Visual properties
     */
    private Matrix2 pen;

    /**
     * The matrix and the transform are kept by reference, not copied.
     */
    public final void setPen(Matrix2 value) {
        pen = value;
    }

    /**
     * Sets the transformation
     */
    private Transform transform;

    public final void setTransform(Transform value) {
        transform = value;
    }

    /**
     * Initializes a new instance of the StrokeRecord class.
     *
     * @param rec Base record
     */
    public StrokeRecord(RecordBase rec) {
        super(rec);
    }
}
