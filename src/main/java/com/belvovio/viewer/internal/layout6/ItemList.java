/*
 * Holds a section's Items in a VersionedList and exposes them through the TransitionCapable list
 * methods, each delegating to a typed method. Items can be found by their index field as well as
 * by position. sortAndRenumber orders the items by rank and sort key. It then rewrites every sort
 * key to the item's new position, counting from 1, so the keys stay consecutive for later sorts.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.GenericComparer;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Comparator;
import java.util.Iterator;

public class ItemList extends TransitionCapable {
    private final VersionedList<Item> items;

    ItemList() {
        this.items = new VersionedList<Item>();
    }

    /**
     * Uses the given VersionedList directly as storage, so the caller shares it.
     */
    ItemList(VersionedList<Item> items) {
        this.items = items;
    }

    public final boolean addItem(Item item) {
        this.items.addItem(item);
        return true;
    }

    // Orders by rank, then by the current sort key.
    private static int compareItems(Item x, Item y) {
        if (x.getRank() == y.getRank()) {
            // A missing sort key is replaced by the Nullable's default value before the
            // comparison. For example, rank 1 with key 5 comes before rank 2 with key 1, and among
            // rank 2 items key 1.5 comes before key 3.
            return DoubleUtils.compare(x.getSortKey().getValueOrDefault(Double.class), y.getSortKey().getValueOrDefault(Double.class));
        }

        return IntFormatter.compare(x.getRank(), y.getRank());
    }

    /**
     * Scans linearly by the item's index field, not its position, and returns the first match or
     * null.
     */
    final Item findByIndex(int key) {
        Iterator iterator = this.items.getListEnumerator();
        try {
            while (iterator.hasNext()) {
                Item item = (Item) iterator.next();
                if (item.getIndex() == key) {
                    return item;
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        return null;
    }

    public final Item itemAt(int index) {
        return this.items.getAt(index);
    }

    final Item itemAtInternal(int index) {
        return itemAt(index);
    }

    @Override
    public Iterator<Item> iterator() {
        return this.items.getListEnumerator();
    }

    /**
     * Reads the item before removing it, so the removed element can be returned to remove.
     */
    public final Item removeItemAt(int index) {
        Item item = this.items.getAt(index);
        this.items.removeAt(index);
        return item;
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    // Sorts the items and then renumbers their sort keys from 1.
    final void sortAndRenumber() {
        this.items.sortWith(new GenericComparer() {
            @Override
            public String getDelegateId() {
                return StringDecoder.decode(new byte[]{});
            }

            public int compare(Item u, Item u1) {
                return ItemList.compareItems(u, u1);
            }

            @Override
            public int compare(Object arg0, Object arg1) {
                return compare((Item) arg0, (Item) arg1);
            }
        });

        // Numbering starts at 1 and follows the sorted order. For example, keys 4.5, 2 and 9 at
        // equal rank sort to 2, 4.5, 9 and become 1, 2, 3.
        int index = 1;

        Iterator iterator = this.items.getListEnumerator();
        try {
            while (iterator.hasNext()) {
                Item item = (Item) iterator.next();
                // Each item receives a new Nullable, so no two items share one key holder.
                item.setSortKey(new Nullable<Double>((double) index++));
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    @Override
    public void sort(Comparator comparator) {
        super.sort(comparator);
    }

    @Override
    Object getItemAt(int index) {
        return itemAtInternal(index);
    }

    @Override
    public Object remove(int index) {
        return removeItemAt(index);
    }

    @Override
    public Object get(int index) {
        return itemAt(index);
    }

    @Override
    public boolean add(Object o) {
        return addItem((Item) o);
    }
}
