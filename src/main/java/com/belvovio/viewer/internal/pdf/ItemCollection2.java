/*
 * Keeps an ordered list of LayoutElement items with list-style add, insert and removal, and can
 * reorder them by z-index. hasNonZeroItem lets callers check whether any item has a z-index other
 * than 0 before paying for sortItems.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.pdf.internal.util.KeepName;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Comparer2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IntParser;

public class ItemCollection2 implements DeepCloneable, Iterable<LayoutElement> {
    private GenericList<LayoutElement> items = new GenericList<LayoutElement>();

    public void add(LayoutElement item) {
        items.addItem(item);
    }

    public void removeRange(int index, int count) {
        items.removeRange(index, count);
    }

    public void remove(LayoutElement item) {
        items.removeItem(item);
    }

    public void insert(int index, LayoutElement item) {
        items.insertItem(index, item);
    }

    public int getCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public LayoutElement getItem(int index) {
        return items.get_Item(index);
    }

    @Override
    @KeepName
    public ElementIterator iterator() {
        return items.iterator();
    }

    /**
     * Stops at the first item with a nonzero z-index; an empty collection returns false.
     */
    boolean hasNonZeroItem() {
        for (LayoutElement item : items) {
            if (item.getZIndex() != 0) {
                return true;
            }
        }
        return false;
    }

    void sortItems() {
        // Orders ascending by z-index, so an item with z-index -1 comes before one with 0, which
        // comes before one with 2.
        items.sort(new Comparer2() {
            public int compareItems(LayoutElement x, LayoutElement y) {
                return IntParser.compare(x.getZIndex(), y.getZIndex());
            }

            @Override
            public int compare(Object x, Object y) {
                return compareItems((LayoutElement) x, (LayoutElement) y);
            }
        });
    }

    @Override
    public Object deepClone() {
        // The clone gets its own list, filled with the same item references in the current order,
        // so later add or remove calls on either collection do not affect the other.
        ItemCollection2 clone = new ItemCollection2();
        for (LayoutElement item : items) {
            clone.add(item);
        }

        return clone;
    }
}
