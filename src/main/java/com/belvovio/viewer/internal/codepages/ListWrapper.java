/*
 * Adapts an ItemList to the PairOperandsB interface by passing each call straight to the list
 * given to the constructor. The wrapper keeps the list reference rather than a copy, so changes
 * made through either one are seen by both.
 */
package com.belvovio.viewer.internal.codepages;

import com.belvovio.viewer.internal.core.formats.codepages.runtime.collections.Enumerator;
import com.belvovio.viewer.internal.core.formats.codepages.runtime.collections.PairOperandsB;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ListWrapper implements PairOperandsB {

    /**
     * Held by reference from the constructor, and subclasses can reach it directly.
     */
    protected final ItemList list;

    public ListWrapper(ItemList list) {
        this.list = list;
    }

    /**
     * Returns the list size after adding rather than an index: with 2 items before the call, it
     * returns 3.
     */
    @Override
    public int addItem(Object value) {
        list.add(value);
        return this.list.size();
    }

    public void clear() {
        list.clear();
    }

    public boolean contains(Object item) {
        return list.contains(item);
    }

    public int indexOf(Object item) {
        return list.indexOf(item);
    }

    @Override
    public void insertItem(int index, Object value) {
        list.insertItem(index, value);
    }

    public boolean isFixedSize() {
        return list.isFixedSize();
    }

    public boolean isReadOnly() {
        return list.isReadOnly();
    }

    @Override
    public Object get_Item(int t) {
        return list.get_Item(t);
    }

    @Override
    public void set_Item(int t, Object value) {
        list.set_Item(t, value);
    }

    /**
     * Removes by value, whereas removeAt removes by position.
     */
    public void removeItem(Object item) {
        list.removeItem(item);
    }

    @Override
    public void removeAt(int index) {
        list.removeAt(index);
    }

    @Override
    public void copyTo(ArrayUtils2 array, int index) {
        list.copyTo(array, index);
    }

    @Override
    public int size() {
        return list.size();
    }

    public boolean isSynchronized() {
        return list.isSynchronized();
    }

    @Override
    public Object getSyncRoot() {
        return list.getSyncRoot();
    }

    /**
     * Hands out the list's own Enumerator, so iteration reflects the wrapped list's current
     * contents.
     */
    @Override
    public Enumerator iterator() {
        return list.iterator();
    }
}
