/*
 * Holds a mutable set of drawing attributes: style, fill and stroke indexes and colors, line
 * width, opacity, angle, a model-tagged color value and a dash array, each with a plain getter and
 * setter. Nothing validates or links the fields, so callers decide which combination is
 * meaningful, and toString lists them all through ObjectStringifier.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structures;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ObjectStringifier;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Color2;

public class GraphicsState {
    /**
     * Byte-wide, the same type as the LineStyle constants.
     */
    private byte style;
    private int fillIndex;
    private int strokeIndex;
    private float lineWidth;
    /**
     * Starts at 0.0 for a new instance, and the setter enforces no range.
     */
    private float opacity;
    private double angle;
    /**
     * Pairs a ColorModel2 code with a raw long value; null until set.
     */
    private ModelValue colorValue;
    private int[] dashes;
    private Color2 fillColor;
    private Color2 strokeColor;

    public final byte getStyle() {
        return this.style;
    }

    public final void setStyle(byte style) {
        this.style = style;
    }

    public final int getFillIndex() {
        return this.fillIndex;
    }

    public final void setFillIndex(int fillIndex) {
        this.fillIndex = fillIndex;
    }

    public final int getStrokeIndex() {
        return this.strokeIndex;
    }

    public final void setStrokeIndex(int strokeIndex) {
        this.strokeIndex = strokeIndex;
    }

    public final float getLineWidth() {
        return this.lineWidth;
    }

    public final void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public final float getOpacity() {
        return this.opacity;
    }

    public final void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public final double getAngle() {
        return this.angle;
    }

    public final void setAngle(double angle) {
        this.angle = angle;
    }

    public final ModelValue getColorValue() {
        return this.colorValue;
    }

    public final void setColorValue(ModelValue colorValue) {
        this.colorValue = colorValue;
    }

    public final int[] getDashes() {
        return this.dashes;
    }

    /**
     * Stores the caller's array reference itself, so later edits to that array are visible through
     * getDashes. Null is accepted.
     */
    public final void setDashes(int[] dashes) {
        this.dashes = dashes;
    }

    public final Color2 getFillColor() {
        return this.fillColor;
    }

    public final void setFillColor(Color2 fillColor) {
        this.fillColor = fillColor;
    }

    public final Color2 getStrokeColor() {
        return this.strokeColor;
    }

    public final void setStrokeColor(Color2 strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    public String toString() {
        return ObjectStringifier.describeFields(this);
    }
}
