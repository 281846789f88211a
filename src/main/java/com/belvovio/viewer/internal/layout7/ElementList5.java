/*
 * Keeps an ordered list of Level2 items, storing the result of copy() on each item handed in
 * rather than the item itself; deepCopy builds a new list from per-item copies, and resize trims
 * from the end or pads with default Level2 items to reach a target count.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class ElementList5 {
    private ArrayList<Level2> items = new ArrayList<Level2>();

    final ElementList5 deepCopy() {
        ElementList5 list = new ElementList5();
        for (int i = 0; i < items.size(); i++) {
            Level2 first = getItem(i).copy();
            list.addCopies(first, 1);
        }
        return list;
    }

    final void add(Level2 item) {
        addCopies(item, 1);
    }

    final void addCopies(Level2 item, int count) {
        for (int j = 0; j < count; j++) {
            ListUtil.add(items, item.copy());
        }
    }

    private void removeAt(int index) {
        items.remove(index);
    }

    private void removeLast() {
        removeAt(items.size() - 1);
    }

    /**
     * num is the current size minus the target: 5 items resized to 3 removes the last two, resized
     * to 7 appends two new Level2 items, and an equal size changes nothing.
     */
    final void resize(int size) {
        int num = items.size() - size;
        if (num > 0) {
            for (int j = 0; j < num; j++) {
                removeLast();
            }
        } else if (num < 0) {
            for (int j = num; j < 0; j++) {
                addCopies(new Level2(), 1);
            }
        }
    }

    final Level2 getItem(int idx) {
        return items.get(idx);
    }

    final int getCount() {
        return items.size();
    }
}
