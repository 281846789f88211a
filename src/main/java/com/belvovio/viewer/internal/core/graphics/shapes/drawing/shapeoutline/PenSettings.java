/*
 * Wraps a private deep copy of a pen whose width is raised to a minimum, while remembering the
 * width the pen had before that clamp, so the caller's pen is never widened.
 */
package com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline;

import com.belvovio.viewer.internal.drawing8.Pen;

public class PenSettings {
    private final Pen pen;
    private final float originalWidth;
    private final float minWidth;

    public PenSettings(Pen pen, float minLineWidth) {
        this.pen = (Pen) pen.deepClone();
        minWidth = minLineWidth;
        originalWidth = this.pen.getWidth();
        if (this.pen.getWidth() < minWidth) {
            this.pen.setWidth(minWidth);
        }
    }

    public Pen getPen() {
        return pen;
    }

    public float getOriginalWidth() {
        return originalWidth;
    }

    public float getEffectiveWidth() {
        // Uses the unclamped width, substituting 1 when it is zero or negative. Width 0.2 with
        // minimum 1 gives 0.2 here while the pen draws at 1, and width 0 gives 1.
        return originalWidth > 0f ? originalWidth : 1f;
    }

    public float getMinWidth() {
        return minWidth;
    }
}
