/*
 * Keeps table columns in insertion order, where a width of Integer.MIN_VALUE marks a column whose
 * width is unknown. allKnown and sumValues both treat that value as the signal.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class ItemCollection4 implements Iterable<TableColumn> {
    private ArrayList<TableColumn> items = new ArrayList<>();

    ItemCollection4() {
    }

    final boolean allKnown() {
        Iterator<TableColumn> it = this.items.iterator();
        while (it.hasNext()) {
            TableColumn item = it.next();
            // An empty collection counts as all known.
            if (item.getWidth() == Integer.MIN_VALUE) {
                return false;
            }
        }
        return true;
    }

    final int sumValues() {
        int sum = 0;
        Iterator<TableColumn> it = this.items.iterator();
        while (it.hasNext()) {
            TableColumn item = it.next();
            if (item.getWidth() == Integer.MIN_VALUE) {
                // One unknown width makes the whole sum unknown: widths 100 and 200 sum to 300,
                // but 100 and MIN_VALUE return MIN_VALUE.
                return Integer.MIN_VALUE;
            }
            sum += item.getWidth();
        }
        return sum;
    }

    @Override // java.lang.Iterable
    public final Iterator<TableColumn> iterator() {
        return this.items.iterator();
    }

    final void add(TableColumn column) {
        ListUtil.add(this.items, column);
    }

    final TableColumn getItem(int index) {
        return this.items.get(index);
    }

    final int size() {
        return this.items.size();
    }
}
