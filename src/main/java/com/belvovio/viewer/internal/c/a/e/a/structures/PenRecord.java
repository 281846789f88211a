/*
 * Mutable holder for a pen's settings: a brushRef typed as AffineMatrix, a width and its unit,
 * dash style, start and end caps, join style, miter limit, alignment, and references to
 * FloatBuffer, FloatArrayBlock, ParentLink and ChildLink objects. Every accessor assigns or
 * returns the field directly, with no validation, defaults or copying.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

import com.belvovio.viewer.internal.c.a.e.a.imaging.AffineMatrix;

public class PenRecord extends com.belvovio.viewer.internal.c.a.e.a.structures.Record
{
    /**
     * Typed as AffineMatrix despite its name; stored and returned by reference.
     */
    private AffineMatrix brushRef;
    /**
     * The int style fields take any value, because no setter checks them against a range or a set
     * of constants.
     */
    private int widthUnit;
    private int dashStyle;
    private int endCap;
    /**
     * width and miterLimit are floats that start at 0 until set, and nothing rejects negative or
     * NaN values.
     */
    private float width;
    private int joinStyle;
    private int startCap;
    private float miterLimit;
    /**
     * Null until set; getStyleRef returns the same FloatBuffer instance, so changes to it are
     * visible through this pen.
     */
    private FloatBuffer styleRef;
    private int alignment;
    /**
     * customStart, customEnd and compound have three different types, and each stays null unless
     * its setter is called.
     */
    private FloatArrayBlock customStart;
    private ParentLink customEnd;
    private ChildLink compound;

    public final AffineMatrix getBrushRef() {
        return brushRef;
    }

    public final void setBrushRef(AffineMatrix brushRef) {
        this.brushRef = brushRef;
    }

    public final int getWidthUnit() {
        return widthUnit;
    }

    public final void setWidthUnit(int widthUnit) {
        this.widthUnit = widthUnit;
    }

    public final int getDashStyle() {
        return dashStyle;
    }

    public final void setDashStyle(int dashStyle) {
        this.dashStyle = dashStyle;
    }

    public final int getEndCap() {
        return endCap;
    }

    public final void setEndCap(int endCap) {
        this.endCap = endCap;
    }

    public final float getWidth() {
        return width;
    }

    public final void setWidth(float width) {
        this.width = width;
    }

    public final int getJoinStyle() {
        return joinStyle;
    }

    public final void setJoinStyle(int joinStyle) {
        this.joinStyle = joinStyle;
    }

    public final int getStartCap() {
        return startCap;
    }

    public final void setStartCap(int startCap) {
        this.startCap = startCap;
    }

    public final float getMiterLimit() {
        return miterLimit;
    }

    public final void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    public final FloatBuffer getStyleRef() {
        return styleRef;
    }

    public final void setStyleRef(FloatBuffer styleRef) {
        this.styleRef = styleRef;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public final FloatArrayBlock getCustomStart() {
        return customStart;
    }

    public final void setCustomStart(FloatArrayBlock customStart) {
        this.customStart = customStart;
    }

    public final ParentLink getCustomEnd() {
        return customEnd;
    }

    public final void setCustomEnd(ParentLink customEnd) {
        this.customEnd = customEnd;
    }

    public final ChildLink getCompound() {
        return compound;
    }

    public final void setCompound(ChildLink compound) {
        this.compound = compound;
    }
}
