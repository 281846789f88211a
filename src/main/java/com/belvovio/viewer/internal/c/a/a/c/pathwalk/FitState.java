package com.belvovio.viewer.internal.c.a.a.c.pathwalk;

/**
 * Offset state with a flat mode
 */
class FitState extends OffsetContext {
    /**
     * Gets or sets the flat mode
     */
    public boolean flat = false;
}
