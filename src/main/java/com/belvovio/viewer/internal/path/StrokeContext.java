package com.belvovio.viewer.internal.path;

import com.belvovio.viewer.internal.geometry6.Pen;

/**
 * Stroke metadata: the pen (possibly width-clamped) plus its original width and the minimum-width threshold.
 */
public class StrokeContext {
    private final Pen pen;
    private final float originalWidth;
    private final float minWidth;

    /**
     * Clones the pen, widens it to {@code minWidth} if too thin, and snapshots the original width.
     *
     * @param pen      the source pen (not mutated)
     * @param minWidth the minimum stroke width
     */
    public StrokeContext(Pen pen, float minWidth) {
        // Clone first so that widening below changes only this copy, never the caller's pen.
        this.pen = (Pen) pen.deepClone();
        this.minWidth = minWidth;
        // Read before clamping, so the unclamped value is kept. For example, width 0.5 with
        // minWidth 1 gives a pen width of 1 and an originalWidth of 0.5.
        this.originalWidth = this.pen.getWidth();

        if (this.pen.getWidth() < this.minWidth) {
            this.pen.setWidth(this.minWidth);
        }
    }

    /**
     * Returns the (possibly widened) pen.
     */
    public Pen getPen() {
        return pen;
    }

    /**
     * Returns the original pen width before clamping.
     */
    public float getOriginalWidth() {
        return originalWidth;
    }

    /**
     * Returns the original width, or {@code 1.0} if zero or negative.
     */
    public float getEffectiveWidth() {
        // A zero or negative original width is reported as 1, so callers never scale by zero or
        // flip sign.
        return originalWidth > 0 ? originalWidth : 1.0f;
    }

    /**
     * Returns the minimum stroke width threshold.
     */
    public float getMinWidth() {
        return minWidth;
    }
}
