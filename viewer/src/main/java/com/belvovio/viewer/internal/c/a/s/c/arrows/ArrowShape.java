package com.belvovio.viewer.internal.c.a.s.c.arrows;

/**
 * Interface for arrow shape
 */
public interface ArrowShape {
    /**
     * Prepares the filled shape to be drawn
     */
    void prepare();

    /**
     * Finishes the shape in the path
     */
    void finish();

    /**
     * Applies the shape to path
     */
    void apply();
}
