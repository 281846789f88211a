/*
 * Draws a one-cell anti-diagonal line at 92% foreground, and shades its orthogonal neighbours and
 * the two wrap corners at 25% as a soft edge.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

class HatchPatternContext extends PatternPaintContext {

    public HatchPatternContext(SymbolPaint paint) {
        super(paint, true);
    }

    @Override
    protected boolean isMainCell(int X, int Y) {
        return X == 7 - Y;
    }

    @Override
    protected boolean isCornerCell(int X, int Y) {
        return (X == 0 && Y == 0) || (X == 7 && Y == 7);
    }

}
