/*
 * Single-diagonal pattern context: main cells satisfy x equals y, and corner cells lie where x and
 * y differ by exactly 7.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

class DiagonalHatch extends PatternPaintContext {
    public DiagonalHatch(SymbolPaint paint) {
        super(paint, true);
    }

    @Override
    protected boolean isMainCell(int x, int y) {
        return x == y;
    }

    @Override
    protected boolean isCornerCell(int x, int y) {
        return Math.abs(x - y) == 7;
    }
}
