/*
 * Holds a deep clone of a pen whose width is raised to at least minWidth, and keeps the width from
 * before that clamp. Example: width 0.2 with minWidth 1 gives a state pen of width 1 and a base
 * width of 0.2.
 */
package com.belvovio.viewer.internal.render.path;

import com.belvovio.viewer.internal.drawing.Pen;

/**
 * Normalized stroke configuration used by path rendering routines.
 */
public class StrokeWidthState {

    private final Pen state;
    private final float baseWidth;
    private final float minWidth;

    public StrokeWidthState(Pen pen, float minWidth) {
        // Cloning keeps the width change off the caller's pen.
        this.state = (Pen) pen.deepClone();
        this.minWidth = minWidth;

        baseWidth = this.state.getWidth();

        if (this.state.getWidth() < this.minWidth) {
            this.state.setWidth(this.minWidth);
        }
    }

    public Pen getState() {
        return state;
    }

    public float getBaseWidth() {
        return baseWidth;
    }

    /**
     * Falls back to 1 for a zero, negative or NaN base width, so the result is always positive.
     */
    public float getScale() {
        return baseWidth > 0 ? baseWidth : 1f;
    }

    public float getMinWidth() {
        return minWidth;
    }
}
