/*
 * Wraps a cloned pen whose width is raised to at least a minimum, while keeping the width it had
 * before the clamp.
 */
package com.belvovio.viewer.internal.rendering.paths2;

import com.belvovio.viewer.internal.drawing10.Pen;

public class StrokeSetting {
    private final Pen target;
    private final float originalWidth;
    private final float minWidth;

    public StrokeSetting(Pen target, float minWidth) {
        // The clamp below changes the clone, not the pen passed in.
        this.target = (Pen) target.clone();
        this.minWidth = minWidth;
        // Read before clamping: width 0.2 with minimum 1 stores 0.2 here and sets the clone's
        // width to 1.
        this.originalWidth = this.target.getWidth();
        if (this.target.getWidth() < minWidth) {
            this.target.setWidth(minWidth);
        }
    }

    public Pen getTarget() {
        return target;
    }

    public float getOriginalWidth() {
        return originalWidth;
    }

    /**
     * The original width when positive, otherwise 1; a pen of width 0 gives 1 whatever its clamped
     * width is.
     */
    public float getSafeWidth() {
        return (originalWidth > 0 ? originalWidth : 1);
    }

    public float getMinWidth() {
        return minWidth;
    }
}
