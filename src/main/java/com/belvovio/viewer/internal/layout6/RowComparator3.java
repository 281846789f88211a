/*
 * Orders Cell5 objects by their COLUMN number in ascending order. A null sorts before any cell and
 * two nulls compare equal. Equal columns compare as 0, so a stable sort keeps their input order.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Comparator;

class RowComparator3 implements Comparator
{
    public final int compareCells(Cell5 left, Cell5 right)
    {
        if (left == null && right == null)
        {
            return 0;
        }

        if (left == null)
        {
            return -1;
        }

        if (right == null)
        {
            return 1;
        }

        int column1 = left.getNumber(CellKey.COLUMN.getKeyId()).intValue();
        int column2 = right.getNumber(CellKey.COLUMN.getKeyId()).intValue();

        if (column1 > column2)
        {
            return 1;
        }
        if (column1 < column2)
        {
            return -1;
        }

        return 0;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareCells((Cell5) o1, (Cell5) o2);
    }
}
