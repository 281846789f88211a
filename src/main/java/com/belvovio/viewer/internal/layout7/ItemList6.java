/*
 * Wraps an ArrayList of ShortStringEntry, adding through ListUtil.add and reading by zero-based
 * index. getItem throws for an index outside 0 to count - 1, as ArrayList.get does.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ItemList6 {
    private ArrayList<ShortStringEntry> items;

    ItemList6() {
        items = new ArrayList<ShortStringEntry>();
    }

    public final ShortStringEntry getItem(int index) {
        return items.get(index);
    }

    final void addItem(ShortStringEntry item) {
        ListUtil.add(items, item);
    }

    final int getCount() {
        return items.size();
    }
}
