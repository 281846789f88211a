/*
 * Passes true to the AllocatorFactory base; main matches only col == row, and anti matches only
 * cells whose col and row differ by exactly 7.
 */
package com.belvovio.viewer.internal.c.a.s.c.path;

class DiagonalRule extends AllocatorFactory {
    public DiagonalRule(SymbolPaint cell) {
        super(cell, true);
    }

    @Override
    protected boolean isMainDiagonal(int col, int row) {
        return col == row;
    }

    @Override
    protected boolean isAntiDiagonal(int col, int row) {
        return Math.abs(col - row) == 7;
    }
}
