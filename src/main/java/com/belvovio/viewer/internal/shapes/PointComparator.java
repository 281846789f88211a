/*
 * Orders hyperlinks by the start column of their range and then by the start row, ignoring end
 * cells. A link starting at column 2, row 9 sorts before one at column 3, row 0.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Comparator;

class PointComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        CellRange range1 = ((Hyperlink) obj1).getRange();
        CellRange range2 = ((Hyperlink) obj2).getRange();

        if (range1.startColumn > range2.startColumn) return 1;
        if (range1.startColumn < range2.startColumn) return -1;
        if (range1.startRow > range2.startRow) return 1;
        if (range1.startRow < range2.startRow) return -1;

        return 0;
    }
}
