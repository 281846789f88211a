/*
 * Orders ColorStop objects by ascending getPosition(), returning 0 for equal positions; any other
 * argument type fails the cast.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Comparator;

class ByIndexComparator implements Comparator {

  @Override
  public int compare(Object x, Object y) {
    ColorStop item1 = (ColorStop) x;
    ColorStop item2 = (ColorStop) y;
    if (item1.getPosition() < item2.getPosition())
      return -1;
    else if (item1.getPosition() > item2.getPosition())
      return 1;
    return 0;
  }
}
