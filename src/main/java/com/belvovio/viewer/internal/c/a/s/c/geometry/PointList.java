/*
 * Thin list of Point2 created with an initial capacity. add stores item.copy() instead of the
 * caller's object, while getItem returns the stored element at the index.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

final class PointList {
  private ItemList<Point2> items;

  public final int getCount() {
    return items.size();
  }

  public final Point2 getItem(int value) {
    return items.get_Item(value);
  }

  public PointList(int capacity) {
    items = new ItemList<Point2>(capacity);
  }

  public final void add(Point2 item) {
    items.addItem(item.copy());
  }
}
