/*
 * Stores stroke settings: a required brush, width, caps, join, miter limit, dash and compound
 * arrays, and optional arrowheads. A color constructor wraps the color in a DirectObject brush,
 * and every constructor ends in the brush constructor, which rejects null. Dash style and dash
 * pattern are kept in step: choosing a preset style swaps in one of the shared static patterns,
 * while supplying a pattern directly marks the style as custom (5).
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.PathContainer;

public class Pen implements Cloneable {

    /**
     * Preset patterns are static arrays shared by all pens and returned as-is by
     * getDashPatternValues, so changing a returned array changes it for every pen using that
     * preset.
     */
    private static final float[] dashPattern = new float[] { 3, 1 };
    private static final float[] dashDotPattern = new float[] { 3, 1, 1, 1 };
    private static final float[] dashDotDotPattern = new float[] { 3, 1, 1, 1, 1, 1 };
    private static final float[] dotPattern = new float[] { 1, 1 };
    /**
     * This empty array stands for a solid line and is also the default compound array.
     */
    private static final float[] solidPattern = new float[0];

    private int alignment;
    private PathFill brush;
    private float[] compoundArray = solidPattern;
    private int dashCap = 0;
    private float dashOffset;
    private float[] dashPatternValues = solidPattern;
    private int dashStyle = 0;
    private int startCap = 0;
    private int endCap = 0;
    /**
     * The defaults are miter limit 10, width 1 and scale factor 1, with caps, join and dash style
     * at 0.
     */
    private float miterLimit = 10;
    private int lineJoin = 0;
    private float width = 1.0f;
    private float scaleFactor = 1.0f;
    private int compoundStyle;
    private PathContainer startArrowhead = null;
    private PathContainer endArrowhead = null;

    /**
     * The width defaults to 1.
     */
    public Pen(PdfColor color) {
        this(color, 1);
    }

    public Pen(PdfColor color, float width) {
        this(new DirectObject(color), width);
    }

    public Pen(PathFill brush) {
        this(brush, 1);
    }

    /**
     * Only the brush is checked; the width is stored as given, including zero or negative values.
     */
    public Pen(PathFill brush, float width) {
        if (brush == null) {
            throw new IllegalArgumentException("brush");
        }
        this.brush = brush;
        this.width = width;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getLineJoin() {
        return this.lineJoin;
    }

    public void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    public int getStartCap() {
        return this.startCap;
    }

    public void setStartCap(int startCap) {
        this.startCap = startCap;
    }

    public int getEndCap() {
        return this.endCap;
    }

    public void setEndCap(int endCap) {
        this.endCap = endCap;
    }

    public PathFill getBrush() {
        return brush;
    }

    public void setBrush(PathFill value) {
        brush = value;
    }

    public float getScaleFactor() {
        return this.scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getMiterLimit() {
        return miterLimit;
    }

    public void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    public float getDashOffset() {
        return this.dashOffset;
    }

    public void setDashOffset(float value) {
        this.dashOffset = value;
    }

    public int getCompoundStyle() {
        return compoundStyle;
    }

    public void setCompoundStyle(int value) {
        compoundStyle = value;
    }

    public int getDashCap() {
        return dashCap;
    }

    public void setDashCap(int value) {
        dashCap = value;
    }

    public int getDashStyle() {
        return this.dashStyle;
    }

    /**
     * Styles 0 to 4 pick a preset. Style 5 leaves dashPatternValues as they are, so on a new pen
     * the empty solid pattern stays. Other values throw.
     */
    public void setDashStyle(int dashStyle) {
        this.dashStyle = dashStyle;

        switch (dashStyle) {
            case 0:
                dashPatternValues = solidPattern;
                break;

            case 1:
                dashPatternValues = dashPattern;
                break;

            case 2:
                dashPatternValues = dotPattern;
                break;

            case 3:
                dashPatternValues = dashDotPattern;
                break;

            case 4:
                dashPatternValues = dashDotDotPattern;
                break;

            // Custom style keeps the current pattern values.
            case 5:
                break;

            default:
                throw new IllegalArgumentException("Unknown dash style.");
        }
    }

    public float[] getDashPatternValues() {
        return dashPatternValues;
    }

    /**
     * The array is stored by reference and forces style 5, so a later setDashStyle with a preset
     * replaces it.
     */
    public void setDashPatternValues(float[] value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        dashPatternValues = value;
        dashStyle = 5;
    }

    public float[] getCompoundArray() {
        return compoundArray;
    }

    /**
     * The array is stored by reference, as with the dash pattern, but the compound style is left
     * unchanged.
     */
    public void setCompoundArray(float[] value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        compoundArray = value;
    }

    public void setEndArrowhead(PathContainer container) {
        this.endArrowhead = container;
    }

    public PathContainer getStartArrowhead() {
        return this.startArrowhead;
    }

    public void setStartArrowhead(PathContainer container) {
        this.startArrowhead = container;
    }
}
