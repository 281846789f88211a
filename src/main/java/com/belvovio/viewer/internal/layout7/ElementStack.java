/*
 * A list-backed stack of HtmlElement whose last item is the top. Besides push, peek and pop, it
 * offers indexed get, set and insert, removal of a given element, and truncation, so callers can
 * use it both as a stack and as a list.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ElementStack {
    private ArrayList<HtmlElement> items = new ArrayList<HtmlElement>();

    final void push(HtmlElement element) {
        ListUtil.addItem(items, element);
    }

    final HtmlElement peek() {
        items.size();
        // On an empty stack, size() - 1 is -1 and the list throws IndexOutOfBoundsException; the
        // same holds for pop.
        return items.get(items.size() - 1);
    }

    final void pop() {
        items.size();
        items.remove(items.size() - 1);
    }

    final void truncate(int i) {
        items.size();
        // Drops every item from index i up to the top and keeps items 0 to i-1; for example, size
        // 5 with i 2 removes three items and leaves two.
        ListUtil.removeRange(items, i, items.size() - i);
    }

    final void remove(HtmlElement element) {
        // Removes only the first occurrence found by equals; a missing element leaves the stack
        // unchanged.
        items.remove(element);
    }

    final void insert(int i, HtmlElement element) {
        items.size();
        items.add(i, element);
    }

    final void clear() {
        items.clear();
    }

    final boolean isEmpty() {
        if (items.size() == 0) {
            return true;
        }
        return false;
    }

    final int indexOf(HtmlElement element) {
        return items.indexOf(element);
    }

    final boolean contains(HtmlElement element) {
        return items.contains(element);
    }

    final int size() {
        return items.size();
    }

    final HtmlElement get(int i) {
        return items.get(i);
    }

    final void set(int i, HtmlElement element) {
        items.set(i, element);
    }
}
