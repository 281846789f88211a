/*
 * Keeps three lists of DocumentProperties: the current items, which appendAll fills in bulk, and
 * an added list and a removed list that record changes. add and addProperties touch only the added
 * list, so size and get, which read the current items, do not see those entries. clear moves every
 * current item into the removed list, then empties the current and added lists. The removed list
 * is never emptied here, so it keeps growing across calls. Each walk over a list disposes its
 * iterator in a finally block when the iterator is a CloseableIterator.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Comparator;
import java.util.Iterator;

public final class ChangeTrackingList extends TransitionCapable {
    private final IndexedList<DocumentProperties> items;
    private IndexedList<DocumentProperties> addedItems;
    private IndexedList<DocumentProperties> removedItems;

    /**
     * Package-private. All three lists start empty, and the current list is final, so only its
     * contents ever change.
     */
    ChangeTrackingList() {
        this.items = new VersionedList<DocumentProperties>();
        setRemovedItems(new VersionedList<DocumentProperties>());
        setAddedItems(new VersionedList<DocumentProperties>());
    }

    // Records the item in the added list; the current items are filled by appendAll.
    public boolean addProperties(DocumentProperties item) {
        // Null is rejected before anything is recorded.
        if (item == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}));
        }
        getAddedItems().addItem(item);
        return true;
    }

    /**
     * Appends each element of source to the end of the current items, in enumeration order; the
     * added list is not touched.
     */
    final void appendAll(ItemCollection<DocumentProperties> source) {
        Iterator iterator = source.getEnumerator();
        try {
            while (iterator.hasNext()) {
                DocumentProperties item = (DocumentProperties) iterator.next();
                this.items.addItem(item);
            }
        } finally {
            // Runs even when a cast or an add throws, so a closeable enumerator of source is
            // always released.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    // Moves every current item to the removed list before clearing.
    @Override
    public final void clear() {
        Iterator iterator = items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                DocumentProperties item = (DocumentProperties) iterator.next();
                getRemovedItems().addItem(item);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        // Cleared only after the loop has copied every item into the removed list; reversing the
        // order would leave nothing to record.
        this.items.clear();
        getAddedItems().clear();
    }

    /**
     * Reads the current items only; what happens for an index outside them is up to
     * IndexedList.getAt.
     */
    public DocumentProperties itemAt(int index) {
        return this.items.getAt(index);
    }

    final IndexedList<DocumentProperties> getAddedItems() {
        return this.addedItems;
    }

    private void setAddedItems(IndexedList<DocumentProperties> addedItems) {
        this.addedItems = addedItems;
    }

    @Override
    public int size() {
        return this.items.size();
    }

    final IndexedList<DocumentProperties> getRemovedItems() {
        return this.removedItems;
    }

    private void setRemovedItems(IndexedList<DocumentProperties> removedItems) {
        this.removedItems = removedItems;
    }

    @Override
    public void sort(Comparator comparator) {
        super.sort(comparator);
    }

    @Override
    public Object get(int index) {
        return itemAt(index);
    }

    @Override
    public boolean add(Object o) {
        return addProperties((DocumentProperties) o);
    }
}
