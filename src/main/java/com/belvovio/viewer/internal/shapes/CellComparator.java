/*
 * Orders Comment2 items by row and then by column, so sorting with it gives row-major order.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Comparator;

class CellComparator implements Comparator
{
    @Override
    public int compare(Object obj1, Object obj2)
    {
        Comment2 first = (Comment2)obj1;
        Comment2 second = (Comment2)obj2;
        if (first.getRow() < second.getRow())
        {
            return -1;
        }
        if (first.getRow() > second.getRow())
        {
            return 1;
        }
        // In the same row the column difference decides, e.g. columns 3 and 5 give -2.
        return first.getColumn() - second.getColumn();
    }
}
