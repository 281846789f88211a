/*
 * Orders cell areas by ascending start row only. Areas that share a start row compare equal
 * whatever their columns, and arguments that are not CellArea throw ClassCastException.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Comparator;

/**
 * Compares cell areas by their start row.
 */
class ByOrderComparator implements Comparator {

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(Object a, Object b) {
        CellArea a1 = (CellArea) a;
        CellArea a2 = (CellArea) b;

        if (a1.startRow > a2.startRow)
            return 1;
        if (a1.startRow < a2.startRow)
            return -1;
        return 0;
    }
}
