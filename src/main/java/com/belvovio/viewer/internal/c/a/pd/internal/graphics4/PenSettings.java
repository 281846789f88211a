package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;

/**
 * Provides settings for set of PEN_ method.
 */
public final class PenSettings extends SeedProvider {
    /**
     * The color of the pen.
     */
    private Matrix2 color;
    /**
     * Start cap type. For example Square.
     */
    private int startCap;
    /**
     * End cap type. For example Dot.
     */
    private int endCap;
    /**
     * Type of line joins. For example Round.
     */
    private int join;
    /**
     * If some join type is mitered then will be used this limit.
     */
    private float miterLimit;
    /**
     * Dash style of the line. For example Solid.
     */
    private int dashStyle;
    /**
     * Cap style used at both ends of each dash.
     */
    private int dashCap;
    /**
     * Offset into dash pattern.
     */
    private float dashOffset;
    /**
     * Custom dash spec.
     */
    private ByteHolder pattern;
    /**
     * Line alignment inside stroke.
     */
    private int alignment;
    private DataBlock2 brush;
    /**
     * DP transform matrix.
     */
    private WrappedObject transform;
    /**
     * Fill brush for pen (if flags PEN_FILLCOLOR is specified).
     */
    private SizedBlock fill;

    /**
     * Gets the color of the pen.
     */
    public Matrix2 getColor() {
        return color;
    }

    /**
     * Every setter in this class stores what it is given, with no check for null.
     */
    public void setColor(Matrix2 value) {
        color = value;
    }

    /**
     * Gets or sets start cap type. For example Square.
     */
    public int getStartCap() {
        return startCap;
    }

    /**
     * Caps, join, dash style, dash cap and alignment are plain ints taken without a range check,
     * so an unknown code is stored as is.
     */
    public void setStartCap(int value) {
        startCap = value;
    }

    /**
     * Gets or sets end cap type. For example Dot.
     */
    public int getEndCap() {
        return endCap;
    }

    public void setEndCap(int value) {
        endCap = value;
    }

    /**
     * Gets or sets type of line joins. For example Round.
     */
    public int getJoin() {
        return join;
    }

    public void setJoin(int value) {
        join = value;
    }

    /**
     * Gets or sets if some join type is mitered then will be used this limit.
     */
    public float getMiterLimit() {
        return miterLimit;
    }

    /**
     * Stored as given, with no check for zero, negative or NaN.
     */
    public void setMiterLimit(float value) {
        miterLimit = value;
    }

    /**
     * Gets or sets dash style of the line. For example Solid.
     */
    public int getDashStyle() {
        return dashStyle;
    }

    public void setDashStyle(int value) {
        dashStyle = value;
    }

    /**
     * Gets or sets cap style used at both ends of each dash.
     */
    public int getDashCap() {
        return dashCap;
    }

    public void setDashCap(int value) {
        dashCap = value;
    }

    /**
     * Gets or sets offset into dash pattern.
     */
    public float getDashOffset() {
        return dashOffset;
    }

    /**
     * Not checked against the length of the dash pattern.
     */
    public void setDashOffset(float value) {
        dashOffset = value;
    }

    /**
     * Gets or sets custom dash spec.
     */
    public ByteHolder getPattern() {
        return pattern;
    }

    /**
     * Pattern, brush, transform and fill keep the passed object itself. A later change to that
     * object changes this pen too.
     */
    public void setPattern(ByteHolder value) {
        pattern = value;
    }

    /**
     * Gets or sets line alignment inside stroke.
     */
    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int value) {
        alignment = value;
    }

    public DataBlock2 getBrush() {
        return brush;
    }

    public void setBrush(DataBlock2 value) {
        brush = value;
    }

    /**
     * Gets or sets DP transform matrix.
     */
    public WrappedObject getTransform() {
        return transform;
    }

    public void setTransform(WrappedObject value) {
        transform = value;
    }

    /**
     * Gets or sets fill brush for pen (if flags PEN_FILLCOLOR is specified).
     */
    public SizedBlock getFill() {
        return fill;
    }

    /**
     * This class holds no flags, so nothing here ties the fill to PEN_FILLCOLOR. Callers must
     * check the flag before using it.
     */
    public void setFill(SizedBlock value) {
        fill = value;
    }
}
