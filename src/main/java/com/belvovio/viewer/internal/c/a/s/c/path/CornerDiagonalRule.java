/*
 * Passes true to the AllocatorFactory base and widens both tests: main matches col == row or row
 * == 7 - col, anti matches |col - row| == 7 plus the cells (0,0) and (7,7).
 */
package com.belvovio.viewer.internal.c.a.s.c.path;

class CornerDiagonalRule extends AllocatorFactory {
    public CornerDiagonalRule(SymbolPaint cell) {
        super(cell, true);
    }

    @Override
    protected boolean isMainDiagonal(int col, int row) {
        return col == row || row == 7 - col;
    }

    @Override
    protected boolean isAntiDiagonal(int col, int row) {
        return Math.abs(col - row) == 7 || (row == 0 && col == 0) || (row == 7 && col == 7);
    }
}
