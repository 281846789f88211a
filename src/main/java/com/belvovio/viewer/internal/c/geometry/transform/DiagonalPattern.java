/*
 * Sorts the cells of an 8x8 tile into three nested levels for the resampler base. Tertiary cells
 * are the corners (0,0) and (7,7). Secondary cells add those beside the anti-diagonal horizontally
 * or vertically. Primary cells add the anti-diagonal itself, so each level contains the one below
 * it.
 */
package com.belvovio.viewer.internal.c.geometry.transform;

class DiagonalPattern extends AdaptiveResampler {
    public DiagonalPattern(PairOperands which) {
        super(which, false);
    }

    // True for cells of the 8x8 tile that lie on the anti-diagonal
    private boolean isOnAntiDiagonal(int x, int y) {

        // For example, (3,4) is on it because 7 - 4 = 3; coordinates outside 0..7 simply yield
        // false.
        return x == (7 - y);

    }

    @Override
    protected boolean isPrimaryPixel(int x, int y) {
        return isOnAntiDiagonal(x, y) || isSecondaryPixel(x, y);
    }

    @Override
    protected boolean isSecondaryPixel(int x, int y) {
        return (
                isOnAntiDiagonal(x + 1, y) ||
                        isOnAntiDiagonal(x - 1, y) ||
                        isOnAntiDiagonal(x, y + 1) ||
                        isOnAntiDiagonal(x, y - 1) ||
                        isTertiaryPixel(x, y)
        );

    }

    @Override
    protected boolean isTertiaryPixel(int x, int y) {
        return ((x == 0) && (y == 0)) || ((x == 7) && (y == 7));
    }
}
