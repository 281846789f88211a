/*
 * Keeps an element's children in a SortedItems keyed by Integer position and ordered by the
 * descending SvgElementComparer. Every insertion through it sets the child's parent to the owning
 * element. add uses the current count as key, so a list filled only by add has keys 0 to n-1.
 * removeAt and insertAt keep that numbering by copying the items, clearing the store and re-adding
 * each one through add.
 */
package com.belvovio.viewer.internal.svg.style2;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.connector.collections.Entry;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.connector.collections.SortedItems;
import com.belvovio.viewer.internal.core.BigNumber;

import java.util.Iterator;

public class SvgElementList implements Enumerable<Entry<Integer, SvgElement>> {
    private SortedItems<Integer, SvgElement> items = new SortedItems<>(new SvgElementComparer());
    private final SvgElement owner;

    public final int getCount() {
        return this.items.size();
    }

    public SvgElementList(SvgElement owner) {
        this.owner = owner;
    }

    public final void add(SvgElement element) {
        element.parent = this.owner;
        // The key is the count before insertion: the first child gets 0 and the second gets 1.
        this.items.addItem(items.size(), element);
    }

    /**
     * The caller chooses the key; deepCopy uses this to keep the source's keys.
     */
    public final void addAt(int index, SvgElement element) {
        element.parent = this.owner;
        this.items.addItem(index, element);
    }

    public final void removeAt(int index) {
        // Valid indexes are 0 to size-1; anything else throws, for example removeAt(3) on three
        // items.
        if (index < 0 || index > this.items.size() - 1) {
            throw new BigNumber();
        }
        // Rebuild example: with three items, removeAt(1) re-adds the items at 0 and 2, which
        // receive keys 0 and 1.
        SortedItems<Integer, SvgElement> tempItems = new SortedItems<>(this.items);
        this.items.clear();
        for (int i = 0; i < tempItems.size(); i++) {
            if (i != index) {
                add((SvgElement) tempItems.get_Item(i));
            }
        }
    }

    public final void insertAt(int index, SvgElement item) {
        // index may equal the size, which appends: with two items, insertAt(2, x) re-adds both and
        // then x.
        if (index < 0 || index > this.items.size()) {
            throw new BigNumber();
        }
        SortedItems<Integer, SvgElement> tempItems = new SortedItems<>(this.items);
        this.items.clear();
        for (int i = 0; i < index; i++) {
            add((SvgElement) tempItems.get_Item(i));
        }
        // After index re-adds the count equals index, so the new item gets key index and each
        // later item moves up one key.
        add(item);
        for (int i2 = index; i2 < tempItems.size(); i2++) {
            add((SvgElement) tempItems.get_Item(i2));
        }
    }

    public final SvgElement getAt(int index) {
        return this.items.get_Item(index);
    }

    public final void setAt(int index, SvgElement value) {
        this.items.set_Item(index, value);
    }

    @Override
    public final EntryCollection<Entry<Integer, SvgElement>> entries() {
        return this.items.entryCollection();
    }

    @Override
    public ItemCollection enumerateEntries() {
        return entries();
    }

    @Override
    public Iterator iterator() {
        return entries();
    }
}
