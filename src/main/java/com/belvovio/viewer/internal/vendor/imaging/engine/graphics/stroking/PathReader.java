/*
 * Holds the pen used for stroking, with its width raised to a minimum if needed, and remembers the
 * width it had before.
 */
package com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking;

import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;

/**
 * Contains information about the pen being used to stroke a path.
 */
public class PathReader {
    private final Pen pen;
    private final float originalWidth;
    private final float minWidth;

    public PathReader(Pen pen, float minWidth) {
        this.pen = (Pen) pen.deepClone();
        this.minWidth = minWidth;
        // Read before the clamp: a width of 0.2 with minWidth 1 leaves the pen at 1 while
        // originalWidth stays 0.2.
        originalWidth = this.pen.getWidth();
        if (this.pen.getWidth() < this.minWidth) {
            this.pen.setWidth(this.minWidth);
        }
    }

    public Pen getPen() {
        return pen;
    }

    public float getOriginalWidth() {
        return originalWidth;
    }

    public float getSafeWidth() {
        // Falls back to 1 when the original width is zero or negative, so callers get a nonzero
        // value.
        return originalWidth > 0 ? originalWidth : 1;
    }

    public float getMinWidth() {
        return minWidth;
    }
}
