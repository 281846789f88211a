/*
 * Keeps an ordered list of ItemEntry values that callers append to with add, walk with a for-each
 * loop and size with getCount.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.layout.words.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class ItemList9 implements Iterable<ItemEntry> {
    private ArrayList<ItemEntry> items = new ArrayList<>();

    final void add(ItemEntry ref) {
        ListUtil.add(items, ref);
    }

    @Override
    public final Iterator<ItemEntry> iterator() {
        return items.iterator();
    }

    final int getCount() {
        return items.size();
    }
}
