/*
 * Paints an 8x8 repeating tile of lines running from top-right to bottom-left. Each line is
 * widened by its neighbouring pixels. All of it takes the full foreground colour, because no faded
 * alternate shade is used.
 */
package com.belvovio.viewer.internal.drawing.paint;

/** Anti-diagonal lines. */
class AntiDiagonalPaintContext extends PatternPaintContext {
    public AntiDiagonalPaintContext(ShapePaint paint) {
        super(paint, false);
    }

    private boolean isAntiDiagonal(int x, int y) {
        return x == 7 - y;
    }

    @Override
    protected boolean isPrimary(int x, int y) {
        // Folding the neighbour test into the primary test makes each row three pixels wide, for
        // example x = 6, 7, 8 - y.
        return isAntiDiagonal(x, y) || isNearPrimary(x, y);
    }

    @Override
    protected boolean isNearPrimary(int x, int y) {
        return isAntiDiagonal(x + 1, y) ||
                isAntiDiagonal(x - 1, y) ||
                isAntiDiagonal(x, y + 1) ||
                isAntiDiagonal(x, y - 1) ||
                isCorner(x, y);
    }

    @Override
    protected boolean isCorner(int x, int y) {
        // (0,0) and (7,7) touch line pixels of the adjacent tiles, which the unwrapped neighbour
        // checks cannot see.
        return (x == 0 && y == 0) || (x == 7 && y == 7);
    }
}
