/*
 * Stores style values: red and green as integers, blue as a float, style, weight and flag
 * integers, opacity and scale floats, two point bounds and a Container2. The two read methods fill
 * the held points from caller buffers. Opacity can be written but not read back here.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PointF2;

public class ExtendedStyle extends BaseRecord {
    private int red;

    public final int getRed() {
        return this.red;
    }

    public final void setRed(int value) {
        this.red = value;
    }

    private int green;

    public final int getGreen() {
        return this.green;
    }

    public final void setGreen(int value) {
        this.green = value;
    }

    /**
     * Stored as a float while red and green are ints, so copying the channels between them needs
     * conversion.
     */
    private float blue;

    public final float getBlue() {
        return this.blue;
    }

    public final void setBlue(float value) {
        this.blue = value;
    }

    private int style;

    public final int getStyle() {
        return this.style;
    }

    public final void setStyle(int value) {
        this.style = value;
    }

    private int weight;

    public final int getWeight() {
        return this.weight;
    }

    public final void setWeight(int value) {
        this.weight = value;
    }

    private int flags;

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    private float opacity;

    public final void setOpacity(float value) {
        this.opacity = value;
    }

    private float scale;

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float value) {
        this.scale = value;
    }

    /**
     * Never reassigned, so readLeftBounds and readRightBounds update these same point instances in
     * place.
     */
    private PointF2 leftBounds = new PointF2();

    public final void readLeftBounds(PointF2 buffer) {
        buffer.copyTo(leftBounds);
    }

    private PointF2 rightBounds = new PointF2();

    public final void readRightBounds(PointF2 buffer) {
        buffer.copyTo(rightBounds);
    }

    /**
     * The Container2 carries a WrapperRef header and a Reference body, and each of those points at
     * a Glyph.
     */
    private Container2 container;

    public final Container2 getContainer() {
        return this.container;
    }

    public final void setContainer(Container2 value) {
        this.container = value;
    }
}
