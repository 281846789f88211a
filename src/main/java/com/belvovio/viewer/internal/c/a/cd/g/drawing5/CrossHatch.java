/*
 * Crossed-diagonal pattern context: main cells lie where x equals y or x equals 7 minus y.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

class CrossHatch extends PatternPaintContext {
    public CrossHatch(SymbolPaint paint) {
        super(paint, true);
    }

    @Override
    protected boolean isMainCell(int x, int y) {
        return (x == y) || (x == 7 - y);
    }

    @Override
    protected boolean isCornerCell(int x, int y) {
        // Matches pairs exactly seven apart, plus (0,0) and (7,7).
        return Math.abs(x - y) == 7 || (x == 0 && y == 0) || (x == 7 && y == 7);
    }
}
