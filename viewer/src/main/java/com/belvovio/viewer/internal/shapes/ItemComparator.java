/*
 * Orders PageBreak items by position, then by start column, and ignores the end column.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Comparator;

class ItemComparator implements Comparator
{
    @Override
    public int compare(Object left, Object right)
    {
        PageBreak leftItem = (PageBreak)left;
        PageBreak rightItem = (PageBreak)right;
        if (leftItem.getPosition() > rightItem.getPosition())
        {
            return 1;
        }
        else if (leftItem.getPosition() == rightItem.getPosition())
        {
            // Only a larger start column returns 1, so equal positions and start columns give -1,
            // and no pair compares as 0.
            if (leftItem.getStartColumn() > rightItem.getStartColumn())
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
        else
        {
            return -1;
        }
    }
}
