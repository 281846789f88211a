/*
 * Two-way cursor over a GenericList that can also remove, replace or insert elements in place.
 * index is the gap before the next element, and lastIndex holds the position last returned by next
 * or previous, or -1 when there is none.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

/**
 * Bidirectional enumerator over a list that can also modify it.
 */
public class ListEnumerator<T> implements BoxList<T>, ListIterator2<T> {

    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<T> source;
    private int index = 0;
    private int lastIndex = -1;

    public ListEnumerator(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<T> list) {
        this.source = list;
    }

    /**
     * Starts the cursor at the given position, so the first next returns the element at that
     * index; the value is not checked here.
     */
    public ListEnumerator(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<T> list, int index) {
        this.source = list;
        this.index = index;
    }

    @Override
    public void remove() {
        // Removes the element last returned, so remove needs a prior next or previous. After
        // removal, lastIndex is -1.
        if (lastIndex >= 0) {
            this.source.removeAt(lastIndex);
            // After next the removed element was before the cursor, so the cursor moves back: with
            // [a,b,c], next returns a (index 1), and remove leaves [b,c] with index 0. After
            // previous, lastIndex equals index and the cursor stays.
            if (lastIndex < index) {
                index--;
            }
            lastIndex = -1;
        } else {
            throw new InvalidOperationException2();
        }
    }

    @Override
    public void set(T t) {
        // Replaces the element last returned by next or previous.
        this.source.set_Item(lastIndex, t);
    }

    @Override
    public void add(T t) {
        // Inserts at the cursor and moves past the new element, so the following next returns the
        // element that was at the cursor before.
        this.source.insertItem(index++, t);
    }

    @Override
    public boolean hasNext() {
        return this.source == null ? false : index < this.source.size();
    }

    @Override
    public T next() {
        if (index < this.source.size()) {
            lastIndex = index;
            return this.source.get_Item(index++);
        }

        throw new InvalidOperationException2();
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public T previous() {
        if (index > 0) {
            lastIndex = index-1;
            return this.source.get_Item(--index);
        }

        throw new InvalidOperationException2();
    }

    @Override
    public int nextIndex() {
        return index;
    }

    @Override
    public int previousIndex() {
        return index - 1;
    }
}
