package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Base class for collections of items that keep an index of their contents
 * and notify an optional listener when the collection changes.
 */
public abstract class ObservableItemCollection extends TransitionCapable {

    /**
     * Optional callback invoked when collection changes.
     */
    private Runnable changeListener;

    /**
     * The underlying collection of items.
     */
    private final IndexedList<CellRef> backingStore;

    /**
     * Index for range queries.
     */
    private final KeyedIndex2 timeIndex;

    /**
     * Creates a new observable collection.
     *
     * @param items Initial collection (must not be null)
     */
    ObservableItemCollection(IndexedList<CellRef> items) {
        if (items == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        }

        timeIndex = new KeyedIndex2();
        backingStore = items;
        indexItems(items);
    }

    /**
     * Appends an item to the collection and notifies the listener.
     */
    public final boolean append(CellRef item) {
        insertItem(item, true);
        return true;
    }

    /**
     * Inserts an item without triggering change notifications.
     */
    final void insertSilently(CellRef item) {
        insertItem(item, false);
    }

    /**
     * Inserts an item into the collection.
     *
     * @param item          Item to insert
     * @param notifyChanges If true, triggers change notification
     * @throws ArgumentNullException3 if item is null
     */
    void insertItem(CellRef item, boolean notifyChanges) {
        if (item == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
        }

        item.setModified(notifyChanges);

        // Set back-reference to the owning collection
        item.setListener(this);

        getItems().addItem(item);

        // Update index for range queries
        timeIndex.add(item);

        if (notifyChanges) {
            notifyChanged();
        }
    }

    /**
     * Adds multiple items without triggering notifications.
     */
    final void addAll(Iterable<CellRef> items) {
        addAllItems(items, false);
    }

    /**
     * Copies items from another collection.
     */
    final void copyItemsFrom(ObservableItemCollection sourceCollection) {
        for (int i = 0; i < sourceCollection.size(); i++) {
            CellRef item = sourceCollection.getItemAt(i);
            item.setModified(false);

            backingStore.addItem(item);
            timeIndex.add(item);
        }
    }

    /**
     * Inserts multiple items, optionally triggering notifications.
     */
    private void addAllItems(Iterable<CellRef> items, boolean notifyChanges) {
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                insertItem((CellRef) iterator.next(), notifyChanges);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    /**
     * Removes all items from the collection.
     */
    @Override
    public final void clear() {
        // Remove items individually to trigger listener notifications
        while (getItems().size() > 0) {
            removeItem4((CellRef) getItems().getAt(0));
        }
        timeIndex.clear();
    }

    /**
     * Creates a filtered view of this collection.
     *
     * @param visitorPredicate Filter predicate
     * @return Filtered view
     */
    final ItemCollection<CellRef> createView(Predicate<CellRef> visitorPredicate) {
        return new FilteredIterator<>(CellRef.class, backingStore, visitorPredicate);
    }

    // === Properties ===

    /**
     * Gets the change notification callback.
     */
    final Runnable getChangeListener() {
        return changeListener;
    }

    /**
     * Sets the change notification callback.
     */
    final void setChangeListener(Runnable value) {
        changeListener = value;
    }

    /**
     * Queries the index with the given start, case value and date.
     */
    final EnumValue createSpan(BigNumber startDate, int caseValue, DateValue dateTime) {
        return timeIndex.createCursor(startDate, caseValue, dateTime.copy());
    }

    /**
     * Sums the values of all elements whose spacing is 1 or 2.
     */
    final EnumValue getCombinedBounds() {
        EnumValue result = EnumValue.ZERO.copy();
        Iterator iterator = getItems().getEnumerator();
        try {
            while (iterator.hasNext()) {
                CellRef element = (CellRef) iterator.next();
                if (element.getSpacing() == 2 || element.getSpacing() == 1) {
                    EnumValue.add(result, element.toValue()).copyTo(result);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * Gets the underlying collection storage.
     */
    private IndexedList<CellRef> getItems() {
        return backingStore;
    }

    /**
     * Gets an item by index.
     */
    final CellRef getItemAt(int index) {
        return (CellRef) getItems().getAt(index);
    }

    // === Collection methods ===

    /**
     * Adds all items of the given collection to the index.
     */
    private void indexItems(ItemCollection<CellRef> itemCollection) {
        Iterator iterator = itemCollection.getEnumerator();
        try {
            while (iterator.hasNext()) {
                CellRef item = (CellRef) iterator.next();
                timeIndex.add(item);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    /**
     * Returns whether this collection is read-only (always false).
     */
    @Override
    public final boolean isReadOnly() {
        return false;
    }

    /**
     * Returns an iterator over the collection.
     */
    @Override
    public final Iterator<CellRef> iterator() {
        return getItems().getEnumerator();
    }

    /**
     * Notifies the listener that the collection changed.
     */
    private void notifyChanged() {
        Runnable listener = getChangeListener();
        if (listener != null) {
            listener.run();
        }
    }

    /**
     * Removes an item from the collection.
     *
     * @param item Item to remove
     * @return True if removed
     */
    public final boolean removeItem4(CellRef item) {
        timeIndex.remove(item);

        if (!getItems().removeItem(item)) {
            return false;
        }

        item.setListener(null);

        notifyChanged();
        return true;
    }

    /**
     * Removes an item by index.
     */
    @Override
    final void removeAt(int index) {
        CellRef item = (CellRef) getItems().getAt(index);
        timeIndex.remove(item);
        item.setListener(null);
        getItems().removeAt(index);
        notifyChanged();
    }

    IndexedList<CellRef> createRangeIndex(int caseValue, DateValue startValue, DateValue endValue) {
        return timeIndex.findBetween(caseValue, startValue.copy(), endValue.copy());
    }

    /**
     * Gets the number of items in the collection.
     */
    @Override
    public final int size() {
        return getItems().size();
    }

    /**
     * Creates a view over the items.
     */
    VersionedList<CellRef> createReadOnlyView() {
        return new VersionedList<>(getItems());
    }

    // === Comparison logic ===

    /**
     * Comparer for sorting collection items by start date, with nulls last.
     */
    static final class ItemComparator implements Comparator {
        /**
         * Compares two items for sorting.
         * <p>
         * Comparison rules:
         * - Both null = equal
         * - x is null = 1 (sorts to end)
         * - that is null = -1
         * - Otherwise compare by start
         */
        public final int compareItems(CellRef x, CellRef that) {
            if ((x == null) && (that == null)) {
                return 0;
            }

            if (x == null) {
                return 1;
            }

            if (that == null) {
                return -1;
            }

            return x.getStart().compareTo(that.getStart().copy());
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareItems((CellRef) o, (CellRef) o1);
        }
    }

    /**
     * Gets an element at the specified index.
     */
    public CellRef getItem3(int index) {
        return (CellRef) getItems().getAt(index);
    }

    /**
     * Sorts the collection using the specified comparator.
     */
    @Override
    public void sort(Comparator comparer) {
        super.sort(comparer);
    }

    // === List interface ===

    @Override
    Object getItem8(int index) {
        return getItemAt(index);
    }

    @Override
    public Object get(int index) {
        return getItem3(index);
    }

    @Override
    public boolean add(Object item) {
        return append((CellRef) item);
    }
}
