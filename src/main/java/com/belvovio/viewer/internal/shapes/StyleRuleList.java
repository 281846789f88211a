/*
 * Holds the sheet's rules as SeriesData items and exposes them by index through the SegmentSource
 * and ItemList6 accessors. Rules are applied in stored order, while getSortedItems returns a
 * reordered copy.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class StyleRuleList extends ItemList6 implements SegmentSource {

  private Worksheet owner;

  private ShapeNode context;

  StyleRuleList(ShapeNode context, Worksheet owner) {
    this.context = context;
    this.owner = owner;
  }

  public Worksheet getOwner() {
    return this.owner;
  }

  @Override
  public CellFormat2 getSegment(int index) {
    return this.items.get(index);
  }

  SeriesData getItemAt(int index) {
    return this.items.get(index);
  }

  @Override
  public int getRepeatCount(int index) {
    // Each call creates a SeriesData for the given index, appends it and returns its new position,
    // so the list grows by one per call.
    SeriesData newRule = new SeriesData(this.context, this);
    newRule.setIndex(index);
    com.belvovio.viewer.internal.shapes.common.lang.collections.ListUtils.add(this.items, newRule);

    return this.items.size() - 1;
  }

  List getItems() {
    return this.items;
  }

  public ArrayList getSortedItems() {
    ArrayList list = new ArrayList();
    // Sorting a copy leaves the stored order, which applyAll uses, untouched.
    com.belvovio.viewer.internal.shapes.common.lang.collections.ListUtils.copyInto(list, this.items);

    Collections.sort(list, new RuleOrderComparator());
    return list;
  }

  void applyAll() throws Exception {
    Iterator iterator = this.items.iterator();

    while (iterator.hasNext()) {
      SeriesData rule = (SeriesData) iterator.next();
      // An exception from one rule stops the rules after it.
      rule.apply();
    }

  }

  @Override
  public Object get(int index) {
    return this.getSegment(index);
  }
}
