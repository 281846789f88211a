/*
 * Mutable holder for an element's four edges and its formatting parts: outline, fill, shadow and
 * glow as FactorValue, and line and effect as DrawingContainer. The accessors only store and
 * return fields, with no checks or derived values.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.FactorValue;

class ElementBounds {

    /**
     * Edges start as NaN to mark them unset; NaN never equals itself, so test them with
     * Float.isNaN, not ==. Object fields stay null until set.
     */
    private float left = Float.NaN;
    private float top = Float.NaN;
    private float right = Float.NaN;
    private float bottom = Float.NaN;

    private FactorValue outline;
    private FactorValue fill;
    private FactorValue shadow;
    private FactorValue glow;
    private DrawingContainer line;
    private DrawingContainer effect;

    public float getLeft() {
        return left;
    }

    public void setLeft(float value) {
        left = value;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float value) {
        top = value;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float value) {
        right = value;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float value) {
        bottom = value;
    }

    public FactorValue getOutline() {
        return outline;
    }

    public void setOutline(FactorValue value) {
        outline = value;
    }

    public FactorValue getFill() {
        return fill;
    }

    public void setFill(FactorValue value) {
        fill = value;
    }

    public FactorValue getShadow() {
        return shadow;
    }

    public void setShadow(FactorValue value) {
        shadow = value;
    }

    public FactorValue getGlow() {
        return glow;
    }

    public void setGlow(FactorValue value) {
        glow = value;
    }

    public DrawingContainer getLine() {
        return line;
    }

    public void setLine(DrawingContainer value) {
        line = value;
    }

    public DrawingContainer getEffect() {
        return effect;
    }

    public void setEffect(DrawingContainer value) {
        effect = value;
    }
}
