/*
 * Holds SortableItem objects keyed by their integer key and ties each item to a shared Context
 * group. Items enter through add or addItem, which store them under getKey and stamp the group on
 * them. Iteration goes through toIndexedList, which copies the items into a fresh VersionedList
 * and renumbers their indexes each time, so iterating changes item state.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.collections7.KeyedCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.core.impl.layout.runtime.system.StringHelper;
import java.util.AbstractCollection;
import java.util.Iterator;

public class ItemCollection extends AbstractCollection {

    /**
     * Group of items.
     */
    private Context group;

    /**
     * Contained sortable items.
     */
    private final KeyedCollection<Integer, SortableItem> items;

    ItemCollection(Context value) {
        setGroup(value);
        items = new KeyedCollection<Integer, SortableItem>();
    }

    /**
     * Always reports true, whatever the keyed collection did with the item.
     */
    public boolean addItem(SortableItem item) {
        items.addItem(item.getKey(), item);
        item.setGroup(getGroup());
        return true;
    }

    /**
     * Scans the stored values one by one, comparing names with StringHelper.areEqual, and returns
     * the first match, or null when no item has that name.
     */
    final SortableItem findByName(String name) {
        Iterator iterator = items.getValues().enumerator();
        while (iterator.hasNext()) {
            SortableItem item = (SortableItem) iterator.next();
            if (StringHelper.areEqual(item.getName(), name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Group of items.
     *
     * @deprecated
     */
    @Deprecated
    public final Context getGroup() {
        return group;
    }

    /**
     * Group of items.
     *
     * @deprecated
     */
    @Deprecated
    final void setGroup(Context value) {
        group = value;
    }

    @Override
    public Iterator<SortableItem> iterator() {
        // Builds a new list on every call, so each iteration also re-applies the indexes and the
        // group to the items.
        return toIndexedList().typedIterator();
    }

    @Override
    public final int size() {
        return items.size();
    }

    VersionedList<SortableItem> toIndexedList() {
        VersionedList<SortableItem> result = new VersionedList<SortableItem>(
            items.size() + 1);
        // Indexes are 1-based because of the pre-increment: with three stored items, the first one
        // enumerated gets index 1 and the last gets index 3.
        int index = 0;
        Iterator iterator = items.enumerator();
        while (iterator.hasNext()) {
            KeyValuePair2 p = (KeyValuePair2) iterator.next();
            result.addItem((SortableItem) p.getValue());
            ((SortableItem) p.getValue()).setIndex(++index);
            ((SortableItem) p.getValue()).setGroup(getGroup());
        }
        return result;
    }

    @Override
    public boolean add(Object sortableItem) {
        // Casts without a check, so an argument that is not a SortableItem fails with
        // ClassCastException.
        return addItem((SortableItem) sortableItem);
    }
}
