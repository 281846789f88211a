/*
 * Holds an ordered list of Disposable items, and next() builds a new collection holding each
 * item's delegate. getItem and next cast items to Paragraph2, so every item must be a Paragraph2
 * for them to succeed. hashCode folds the item hashes in list order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class ItemCollection3 implements Nestable, Iterable<Disposable> {
    private ArrayList<Disposable> items = new ArrayList<>();

    final void addItem(Disposable paragraph) {
        ListUtil.add(this.items, (Disposable) paragraph);
    }

    final void insertItem(int index, Disposable paragraph) {
        // The index may range from 0 to size() inclusive; any other value throws
        // IndexOutOfBoundsException.
        this.items.add(index, (Disposable) paragraph);
    }

    @Override
    public final int hashCode() {
        // For each non-null item, m becomes m * 397 XOR its hash. With hashes 1 then 2: 0*397^1 =
        // 1, then 397^2 = 399. An empty list gives 0.
        int m = 0;

        for (Disposable p : this.items) {
            Disposable i;
            if ((i = p) != null)
                m = m * 397 ^ i.hashCode();
        }
        return m;
    }

    @Override
    public final Iterator<Disposable> iterator() {
        return this.items.iterator();
    }

    final Paragraph2 getItem(int index) {
        return (Paragraph2) this.items.get(index);
    }

    @Override
    public final boolean isEmpty8() {
        return false;
    }

    final int size() {
        return this.items.size();
    }

    @Override
    public final Nestable next() {
        // The new collection keeps the same order and leaves this one unchanged.
        ItemCollection3 c = new ItemCollection3();

        for (int i = 0; i < this.items.size(); i++) {
            Paragraph2 paragraph;
            c.addItem((paragraph = getItem(i)).getDelegate());
        }

        return c;
    }
}
