package com.belvovio.viewer.internal.layout6;

import java.util.Comparator;

/**
 * Orders cells by their SORT_ORDER value, ascending, and places null cells before all non-null
 * cells.
 */
class ValueComparator implements Comparator<Cell4> {
    /// <summary>
    /// Implementation of <see cref="Comparator{T}.Compare">
    /// Comparator comparer.
    /// </see> method
    /// </summary>
    /// <param name="x">The first node.</param>
    /// <param name="y">The second node.</param>
    /// <returns>
    /// A signed number indicating the relative values of <paramref name="x" /> and <paramref name="y" />.
    /// </returns>
    public final int compareValues(Cell4 x, Cell4 y) {
        if (x == null && y == null) {
            return 0;
        }
        if (x == null) {
            return -1;
        }
        if (y == null) {
            return 1;
        }
        // activeY holds x's sort order and activeX holds y's, so a higher order on x sorts x after
        // y.
        int activeY = x.getValue(CellTypes.SORT_ORDER.getKey());
        int activeX = y.getValue(CellTypes.SORT_ORDER.getKey());
        if (activeY > activeX) {
            return 1;
        }
        if (activeY < activeX) {
            return -1;
        }
        return 0;
    }

    @Override
    public int compare(Cell4 x, Cell4 y) {
        return compareValues(x, y);
    }
}
