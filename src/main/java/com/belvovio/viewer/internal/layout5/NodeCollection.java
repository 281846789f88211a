/*
 * Holds ItemWrapper entries in a list that is sorted lazily by a key and direction through
 * PlanePointerComparers, and acts as its own iterator, so every loop over it shares one
 * enumerator. iterator() and reset() sort the list if needed and restart that enumerator.
 * release() and sortedView() re-sort on key 0 and wrap a fresh enumeration in a RunGrouper cursor,
 * which getCurrentItem, isReady and isDone then read. Adding items clears the sorted flag, and
 * sortBy and a retainAll that removes anything also drop the enumerator and cursor, so reset or
 * release must run again after them.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;
import com.belvovio.viewer.internal.c.a.n.system.collections.ArrayList;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.collections.IEnumerator;

import java.util.Comparator;

public class NodeCollection implements LayoutItem, IEnumerable<ItemWrapper>, IEnumerator {

    /**
     * Raw list of ItemWrapper entries; get casts on the way out.
     */
    private final ArrayList items = new ArrayList();
    /**
     * Set only by release; null before it and after sortBy or a retainAll that removed entries, so
     * getCurrentItem, isReady and isDone need release first.
     */
    private RunGrouper cursor;
    /**
     * Since iterator() returns this collection, two loops over it at the same time move this one
     * shared position.
     */
    private IEnumerator<ItemWrapper> enumerator;
    private int sortKey = 0;
    private boolean descending;
    /**
     * Cleared by add, addFirst and clear; set only when ensureSorted finishes a sort.
     */
    private boolean sorted;

    public NodeCollection() {

        sorted = false;
    }

    /**
     * Stores the key and direction only; sorting waits for the first enumeration.
     */
    public NodeCollection(int sortKey, boolean descending) {

        this.sortKey = sortKey;
        this.descending = descending;
        sorted = false;
    }

    public void clear() {

        sorted = false;
        items.clear();
    }

    /**
     * Stops at the first ItemSeries element, and returns false when the collection is empty.
     */
    public boolean hasLeafNode() {

        boolean validNodeExist = false;
        for (ItemWrapper current : this) {
            if (current.getElement() instanceof ItemSeries) {
                validNodeExist = true;
                break;
            }

        }

        return validNodeExist;
    }

    /**
     * Sums TextGeometry.verticalDistance from each enumerated element to item and divides by the
     * count, so distances 2 and 4 give 3.0. An empty collection gives positive infinity and
     * therefore compares as the farthest.
     */
    public double averageOf(Element2 item) {
        float itemCount = 0;
        double squareSum = 0;

        for (ItemWrapper ew : this) {
            itemCount += 1;
            squareSum += TextGeometry.verticalDistance(ew.getElement(), item);
        }

        return itemCount == 0 ? Double.POSITIVE_INFINITY : squareSum / itemCount;
    }

    @Override
    public IEnumerator<ItemWrapper> iterator() {

        IEnumerator<ItemWrapper> temp = this;
        temp.reset();

        enumerator.reset();

        return temp;
    }

    /**
     * Re-sorts on key 0 while keeping the current direction, then returns the same object with its
     * cursor built.
     */
    public LayoutItem sortedView() {

        LayoutItem temp = this;
        temp.release();

        return temp;
    }

    public boolean isEmpty() {

        return items.size() == 0;
    }

    /**
     * Unlike clear, this keeps every entry and only calls reset on each one.
     */
    public void clearItems() {

        for (ItemWrapper item : this) {
            item.reset();
        }
    }

    public void add(ItemWrapper item) {

        items.add(item);
        sorted = false;
    }

    /**
     * Removes one equal entry for each entry of other and ignores entries that are not present;
     * other itself is left unchanged.
     */
    public void removeAll(NodeCollection other) {

        for (int i = other.size() - 1; i >= 0; --i) {
            removeItem((ItemWrapper) other.items.get(i));
        }
    }

    public void removeItem(ItemWrapper item) {

        int index = items.indexOf(item);
        if (index != -1) {
            items.remove(index);
        }
    }

    public void removeAt(int index) {

        items.remove(index);
    }

    /**
     * Bounding box is the union of all element boxes: boxes spanning left 0 to 10 and 5 to 20 give
     * 0 to 20.
     */
    public Rectangle2 toTree() {

        Rectangle2 result = new Rectangle2();
        for (int i = 0; i < size(); ++i) {
            if (get(i).getElement() instanceof EmptyShape) {
                continue;
            }

            // The first included box is copied into the empty start rectangle rather than unioned
            // with it.
            if (result.isEmpty()) {
                get(i).getElement().getBoundingBox().copyTo(result);
            } else {
                Rectangle2.union(result.copy(), get(i).getElement().getBoundingBox().copy()).copyTo(result);
            }
        }

        return result;
    }

    public void addFirst(ItemWrapper item) {

        items.add(0, item);
        sorted = false;
    }

    public boolean contains(ItemWrapper item) {

        return items.contains(item);
    }

    /**
     * Walks backward so that removing index i does not shift any index still to be checked.
     */
    public void retainAll(NodeCollection other) {

        boolean modified = false;
        for (int i = items.size() - 1; i >= 0; --i) {
            if (!other.items.contains(get(i))) {
                items.remove(i);
                modified = true;
            }
        }

        if (modified) {
            enumerator = null;
            cursor = null;
        }
    }

    /**
     * Returns false for null other; duplicates inside other are added once, because contains sees
     * the earlier add.
     */
    public boolean addMissing(NodeCollection other) {

        if (other == null) {
            return false;
        }

        boolean modified = false;
        for (int i = 0; i < other.items.size(); ++i) {
            if (!items.contains(other.get(i))) {
                add(other.get(i));
                modified = true;
            }
        }

        return modified;
    }

    public boolean addIfAbsent(ItemWrapper item) {

        if (!items.contains(item)) {
            add(item);
            return true;
        }

        return false;
    }

    @Override
    public void reset() {

        // Sorting first makes the new enumerator follow the current key and direction.
        ensureSorted();
        enumerator = items.iterator();
        enumerator.reset();
    }

    @Override
    public void release() {

        // Switches the key to 0 and keeps the direction; the cursor is then built over a fresh
        // iterator().
        sortBy(0, descending);
        ensureSorted();

        cursor = new RunGrouper(iterator());
    }

    @Override
    public ItemWrapper getCurrentItem() {

        return cursor.getCurrent();
    }

    // Advances to the next item that is not an empty shape.
    @Override
    public boolean hasNext() {

        boolean validNodeExist = false;
        while (true) {
            boolean moveNextResult = enumerator.hasNext();
            if (moveNextResult) {
                enumerator.next().visit();
            }

            if (moveNextResult && (!(enumerator.next().getElement() instanceof EmptyShape))) {
                validNodeExist = true;
                break;
            }

            if (!moveNextResult) {
                break;
            }
        }

        return validNodeExist;
    }

    @Override
    public boolean isReady() {
        return cursor.moveNextGroup();
    }

    @Override
    public boolean isDone() {
        return cursor.advance();
    }

    /**
     * Does nothing when already sorted with the same key and direction; otherwise drops the
     * enumerator and cursor, because their positions refer to the old order.
     */
    public void sortBy(int key, boolean descending) {

        if (!sorted || (this.sortKey != key) || (this.descending != descending)) {
            this.sortKey = key;
            this.descending = descending;
            enumerator = null;
            cursor = null;
            sorted = false;
            ensureSorted();
        }
    }

    public void sortByKey(int key) {

        sortBy(key, false);
    }

    public void ensureSorted() {

        if (!sorted) {
            Comparator compare;

            if (descending) {
                compare = PlanePointerComparers.createReverseComparer(sortKey);
            } else {
                compare = PlanePointerComparers.createComparer(sortKey);
            }
            // When the comparison throws, sorted stays false, so the next reset or ensureSorted
            // call tries the sort again.
            try {
                items.sort(compare);
                sorted = true;
            } catch (com.belvovio.viewer.internal.core.engine.runtime.system.exceptions.Exception exc) {
                // the list stays unsorted when the comparison fails
            }
        }
    }

    public ItemWrapper nextItem() {

        return enumerator.next();
    }

    public int size() {

        return items.size();
    }

    public ItemWrapper get(int index) {
        // Out-of-range indexes give null instead of throwing.
        if ((index >= size()) || (index < 0)) {
            return null;
        }

        return (ItemWrapper) (items.get(index));
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Delegates to nextItem and does no skipping of empty shapes.
     */
    @Override
    public Object next() {
        return nextItem();
    }
}
