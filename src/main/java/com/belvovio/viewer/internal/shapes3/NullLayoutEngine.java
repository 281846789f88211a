package com.belvovio.viewer.internal.shapes3;

/**
 * Layout that paints nothing and yields an empty result.
 */
class NullLayoutEngine extends ShapeNode {
    /**
     * Constructed with a null first argument.
     */
    public NullLayoutEngine(DataProvider sv) {
        super(null, sv);
    }

    @Override
    public void paint(StyleBinding svg) {
    }

    @Override
    protected ShapeAdjust computeBounds(PointF2 point) {
        return new ShapeAdjust();
    }
}
