/*
 * Paints an 8x8 repeating tile of both diagonals crossing. Pixels beside the lines get the faded
 * foreground colour.
 */
package com.belvovio.viewer.internal.drawing.paint;

class CrossPaintContext extends PatternPaintContext {
    public CrossPaintContext(ShapePaint paint) {
        super(paint, true);
    }

    @Override
    protected boolean isPrimary(int x, int y) {
        // both diagonals
        return (x == y) || (x == 7 - y);
    }

    @Override
    protected boolean isCorner(int x, int y) {
        return (Math.abs(x - y) == 7) || (x == 0 && y == 0) || (x == 7 && y == 7);
    }
}
