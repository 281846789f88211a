package com.belvovio.viewer.internal.c.a.t.b.caps;

/**
 * Interface for rendering line endings on vector path.
 */
public interface CapRenderer {

    /**
     * Compute geometry for this cap ending.
     */
    void computeGeometry();

    /**
     * Emit path segments at the trimmed stroke ends.
     */
    void drawEnds();

    /**
     * Emit path segments that form the cap's own shape.
     */
    void drawBody();
}
