/*
 * Fills an 8x8 tile with a three-cell-wide anti-diagonal stripe in the exact foreground color over
 * the background, with no softened edge.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

class DiagonalPatternContext extends PatternPaintContext {

    public DiagonalPatternContext(SymbolPaint paint) {
        super(paint, false);
    }

    private boolean isDiagonal(int X, int Y) {
        return X == 7 - Y;
    }

    @Override
    protected boolean isMainCell(int X, int Y) {
        return isDiagonal(X, Y) || isNearCell(X, Y);
    }

    @Override
    protected boolean isNearCell(int X, int Y) {
        return isDiagonal(X + 1, Y) || isDiagonal(X - 1, Y)
                || isDiagonal(X, Y + 1) || isDiagonal(X, Y - 1)
                || isCornerCell(X, Y);
    }

    @Override
    protected boolean isCornerCell(int X, int Y) {
        // (0,0) and (7,7) touch the diagonal only across the tile's wrap edge, at (0,7) and (7,0),
        // so listing them keeps the stripe continuous.
        return (X == 0 && Y == 0) || (X == 7 && Y == 7);
    }

}
