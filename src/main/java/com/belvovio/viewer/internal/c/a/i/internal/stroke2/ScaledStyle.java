/*
 * Wraps a deep clone of a Pen so the stroke width can be raised to a minimum without changing the
 * caller's pen, while keeping the width it started with.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stroke2;

import com.belvovio.viewer.internal.drawing6.Pen;

public class ScaledStyle {

    private final Pen graphicsState;
    private final float originalWidth;
    private final float minWidth;

    public ScaledStyle(Pen pen, float minWidth) {
        graphicsState = (Pen) pen.deepClone();
        this.minWidth = minWidth;
        originalWidth = graphicsState.getWidth();
        // Example: width 0 and minWidth 0.5 store an original width of 0 and set the clone's width
        // to 0.5.
        if (graphicsState.getWidth() < this.minWidth) {
            graphicsState.setWidth(this.minWidth);
        }
    }

    public Pen getGraphicsState() {
        return graphicsState;
    }

    public float getEffectiveWidth() {
        // The max still applies if the width is lowered later through getGraphicsState.
        return Math.max(graphicsState.getWidth(), minWidth);
    }

    public float getOriginalWidth() {
        return originalWidth;
    }

    public float getDisplayWidth() {
        // A width of zero or less is reported as 1.
        return originalWidth > 0 ? originalWidth : 1;
    }

    public float getMinWidth() {
        return minWidth;
    }
}
