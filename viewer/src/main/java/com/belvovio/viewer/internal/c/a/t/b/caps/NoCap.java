package com.belvovio.viewer.internal.c.a.t.b.caps;

/**
 * No line ending decoration.
 */
public class NoCap implements CapRenderer {

    /**
     * Used for cap types 0, 16, 240 and 255. All three steps do nothing.
     */
    @Override
    public void computeGeometry() {
        // nothing to compute
    }

    @Override
    public void drawEnds() {
        // nothing to draw
    }

    @Override
    public void drawBody() {
        // nothing to draw
    }
}
