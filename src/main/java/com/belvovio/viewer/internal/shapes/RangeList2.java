/*
 * Keeps PropertyRun entries sorted by column and non-overlapping, each covering index to
 * lastIndex, and finds them by binary search.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class RangeList2 extends ArrayList {

  /**
   * Returns a run covering exactly one column, splitting any run that contains it; for run 3..8
   * and column 5 the list becomes 3..4, 5..5, 6..8, and both new parts copy the original's
   * properties.
   */
  PropertyRun insertIndex(int column) {
    PropertyRun column1 = null;
    if (size() == 0) {
      column1 = new PropertyRun(column);
      add(column1);
      return column1;
    }
    int start = 0;
    int end = size() - 1;
    int mid = 0;
    while (start <= end) {
      mid = (start + end) / 2;
      column1 = (PropertyRun) get(mid);
      if (column > column1.lastIndex)
        start = mid + 1;
      else if (column < column1.index)
        end = mid - 1;
      else {
        int ip1; //	size of the part left of column
        int ip2; //	size of the part right of column
        if ((ip1 = column - column1.index) > 0) {
          PropertyRun column2 = new PropertyRun(column1.index);
          column2.lastIndex = column2.index + ip1 - 1;
          column2.copyFrom(column1);
          add(mid, column2);
          mid++;
        }
        if ((ip2 = column1.lastIndex - column) > 0) {
          PropertyRun column2 = new PropertyRun(column + 1);
          column2.lastIndex = column2.index + ip2 - 1;
          column2.copyFrom(column1);
          add(mid + 1, column2);
          mid++;
        }
        column1.index = column;
        column1.lastIndex = column;
        return column1;
      }
    }
    // No run contains the column, so insert after the last probed run when it starts before the
    // column, otherwise before it.
    if (column1 != null && column1.index < column)
      mid++;
    column1 = new PropertyRun(column);
    add(mid, column1);
    return column1;
  }
}
