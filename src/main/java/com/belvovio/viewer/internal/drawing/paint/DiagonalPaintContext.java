/*
 * Paints an 8x8 repeating tile with one line along x == y and faded pixels beside it. The corners
 * (0,7) and (7,0) join the line across tile edges.
 */
package com.belvovio.viewer.internal.drawing.paint;

/** Diagonal lines. */
class DiagonalPaintContext extends PatternPaintContext {
    public DiagonalPaintContext(ShapePaint paint) {
        super(paint, true);
    }

    @Override
    protected boolean isPrimary(int x, int y) {
        return x == y;
    }

    @Override
    protected boolean isCorner(int x, int y) {
        return Math.abs(x - y) == 7;
    }
}
