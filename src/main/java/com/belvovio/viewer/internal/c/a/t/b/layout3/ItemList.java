package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.shaded.engine.rendering.common.ComparisonException;
import com.belvovio.viewer.internal.shaded.engine.rendering.model.collections.Cursor;
import com.belvovio.viewer.internal.shaded.engine.rendering.model.collections.ElementList;
import com.belvovio.viewer.internal.shaded.engine.rendering.model.collections.PairOperands;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.c.a.t.b.fx.measure.LayoutGeometry;

import java.util.Comparator;
import java.util.Iterator;

/**
 * A sortable list of items that also works as a cursor over them.
 */
public class ItemList implements PairOperands<LineCursor>, Cursor, SweepCursor {

    /**
     * sorted is cleared by every insertion and by clear. Removals keep it, since deleting entries
     * leaves the rest in order.
     */
    private final ElementList items;
    /**
     * Both cursors are built lazily by reset and rewind. retainAll and setSort set them to null,
     * so cursor calls after those need a fresh reset or rewind first.
     */
    private SweepIterator sortedCursor;
    private Cursor<LineCursor> iterator;
    private int sortKey;
    private boolean reverse;
    private boolean sorted;

    /**
     * Creates a new empty item list that is unsorted.
     */
    public ItemList() {
        this.items = new ElementList();
        this.sortKey = 0;
        this.reverse = false;
        this.sorted = false;
    }

    /**
     * Creates a new empty item list and specifies the key and direction for future sorting.
     *
     * @param key the property key to compare items by
     * @param reverse whether to sort in descending order
     */
    public ItemList(int key, boolean reverse) {
        this.items = new ElementList();
        this.sortKey = key;
        this.reverse = reverse;
        this.sorted = false;
    }

    /**
     * Removes all items from the list.
     */
    public void clear() {
        this.sorted = false;
        this.items.clear();
    }

    /**
     * Indicates whether the list contains a text-line group.
     *
     * @return true if such an item is present; otherwise false
     */
    public boolean hasSpecialItem() {
        boolean result = false;
        // this.iterator() sorts the list and resets the shared cursor, so calling this during
        // another loop over the same list restarts that loop.
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            if (((LineCursor) iterator.next()).getElement() instanceof TextLineGroup) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Computes the average horizontal gap between the header and items in the list.
     *
     * @param header the reference item for computing gaps
     * @return the average horizontal gap; infinity if the list is empty
     */
    public double averageValue(SweepItem header) {
        // An empty list yields positive infinity rather than a division by zero. Example: gaps 2
        // and 6 average to 4.0.
        float numberOfItems = 0f;
        double totalGap = 0;
        for (LineCursor boxCursor : this) {
            numberOfItems++;
            double leftGap = LayoutGeometry.boxHorizontalGap(boxCursor.getElement(), header);
            totalGap += leftGap;
        }
        return numberOfItems == 0 ? Double.POSITIVE_INFINITY : totalGap / numberOfItems;
    }

    /**
     * Returns an iterator over the items after resetting all internal cursors.
     *
     * @return an iterator over the items in the list
     */
    @Override
    public Cursor<LineCursor> iteratorFromEnd() {
        // The list is its own cursor. Every for-each loop reuses this object, so two loops over
        // the same list cannot run nested.
        this.reset();
        this.iterator.reset();
        return this;
    }

    /**
     * Reinitializes iteration over the items and returns the iterator.
     *
     * @return an iterator over the items in the list
     */
    public SweepCursor restart() {
        this.rewind();
        return this;
    }

    /**
     * Returns whether the list is empty.
     *
     * @return true if the list is empty; otherwise false
     */
    public boolean isEmpty() {
        return this.items.size() == 0;
    }

    /**
     * Resets the spacer of every item.
     */
    public void resetItems() {
        java.util.Iterator iter = this.iterator();
        while (iter.hasNext()) {
            LineCursor lineCursor = (LineCursor) iter.next();
            lineCursor.setSpacer();
        }
    }

    /**
     * Adds an item to the end of the list.
     *
     * @param item the item to add
     */
    public void addItem(LineCursor item) {
        this.items.add(item);
        this.sorted = false;
    }

    /**
     * Removes every item of the given list from this list.
     *
     * @param list the list whose items are removed
     */
    public void removeAll(ItemList list) {
        // Each entry of the argument removes one matching occurrence here, so a duplicate is
        // removed once per time it appears in the argument.
        for (int i = list.size() - 1; i >= 0; i--) {
            LineCursor temp = (LineCursor) list.items.get(i);
            this.removeItem(temp);
        }
    }

    /**
     * Removes the specified item from the list if present.
     *
     * @param item the item to remove
     */
    public void removeItem(LineCursor item) {
        // Only the first occurrence is removed.
        int existing = this.items.indexOf(item);
        if (existing != -1) {
            this.items.remove(existing);
        }
    }

    /**
     * Removes the item at the specified index.
     *
     * @param index the zero-based index of the item to remove
     */
    public void removeAt(int index) {
        this.items.remove(index);
    }

    /**
     * Computes the union of the bounds of all items in the list, skipping null items.
     *
     * @return the joined rectangle or empty rectangle if no items exist
     */
    public FloatRectangle joinAll() {
        FloatRectangle rect = new FloatRectangle();
        for (int i = 0; i < this.size(); i++) {
            if (!(this.get(i).getElement() instanceof NullSweepItem)) {
                // The first contributing bounds are copied in, not unioned with the empty starting
                // rectangle. Union works on copies, so rect never shares storage with an item's
                // bounds.
                if (rect.isEmpty()) {
                    this.get(i).getElement().getBounds().copyTo(rect);
                } else {
                    FloatRectangle.union(rect.copy(), this.get(i).getElement().getBounds().copy()).copyTo(rect);
                }
            }
        }
        return rect;
    }

    /**
     * Adds an item to the beginning of the list.
     *
     * @param item the item to add
     */
    public void addFirst(LineCursor item) {
        this.items.add(0, item);
        this.sorted = false;
    }

    /**
     * Determines whether an item exists in the list.
     *
     * @param item the item to search for
     * @return true if the item is found; otherwise false
     */
    public boolean containsItem(LineCursor item) {
        return this.items.contains(item);
    }

    /**
     * Retains only the items contained in the provided list; removes others.
     *
     * @param list the list containing items to retain
     */
    public void retainAll(ItemList list) {
        boolean removed = false;
        // Walking backwards keeps the indices not yet visited valid after each removal.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            if (!list.items.contains(this.get(i))) {
                this.items.remove(i);
                removed = true;
            }
        }
        // Cursors are dropped only when something was removed. Order is kept, so sorted is left as
        // it is.
        if (removed) {
            this.iterator = null;
            this.sortedCursor = null;
        }
    }

    /**
     * Adds items from another list that are not already present.
     *
     * @param other another item list
     * @return true if any items were added; otherwise false
     */
    public boolean addMissing(ItemList other) {
        boolean hasAdded = false;
        // A null argument adds nothing. Duplicates inside other are added once, because after the
        // first copy contains is true.
        if (other == null) {
            return false;
        }
        for (int i = 0; i < other.items.size(); i++) {
            if (!this.items.contains(other.get(i))) {
                this.addItem(other.get(i));
                hasAdded = true;
            }
        }
        return hasAdded;
    }

    /**
     * Adds an item if it is not already present in the list.
     *
     * @param item the item to add
     * @return true if the item was added; otherwise false
     */
    public boolean addIfAbsent(LineCursor item) {
        if (!this.items.contains(item)) {
            this.addItem(item);
            return true;
        }
        return false;
    }

    /**
     * Sorts the items if needed and restarts the underlying cursor.
     */
    @Override
    public void reset() {
        // Sorting before the cursor is created makes iteration follow the current key and
        // direction. If sorting failed, insertion order is used.
        this.ensureSorted();
        this.iterator = this.items.iteratorFromEnd();
        this.iterator.reset();
    }

    /**
     * Resets the sort key to zero and reinitializes iteration from the beginning.
     */
    @Override
    public void rewind() {
        this.setSort(0, this.reverse);
        this.ensureSorted();
        // This wraps the list itself. getPlane, hasMore and moveNext read sortedCursor, so this
        // call (or restart) must come before them.
        this.sortedCursor = new SweepIterator(this.iteratorFromEnd());
    }

    /**
     * Retrieves the current item.
     *
     * @return the current item
     */
    @Override
    public LineCursor getPlane() {
        return this.sortedCursor.getCurrent();
    }

    /**
     * Determines whether additional non-null items remain.
     *
     * @return true if there is another item; otherwise false
     */
    @Override
    public boolean hasNext() {
        // Loops until the underlying cursor reaches an entry whose element is not a NullSweepItem,
        // or runs out. prepare() is called before that check.
        boolean result = false;
        boolean hasRemaining;
        do {
            hasRemaining = this.iterator.hasNext();
            if (hasRemaining) {
                this.iterator.next().prepare();
            }
            if (hasRemaining && !(this.iterator.next().getElement() instanceof NullSweepItem)) {
                result = true;
                break;
            }
        } while (hasRemaining);
        return result;
    }

    /**
     * Determines whether additional items exist.
     *
     * @return true if there are more elements; otherwise false
     */
    @Override
    public boolean hasMore() {
        return this.sortedCursor.advance();
    }

    /**
     * Advances to the next item.
     *
     * @return true if there is a next element; otherwise false
     */
    @Override
    public boolean moveNext() {
        return this.sortedCursor.popPending();
    }

    /**
     * Sets the sort key and direction and re-sorts the items when either changes.
     *
     * @param key the property key to sort by
     * @param reverse whether to sort in descending order
     */
    public void setSort(int key, boolean reverse) {
        // Re-sorts only when unsorted or when the key or direction changed. Both cursors are
        // dropped because positions move.
        if (!this.sorted || this.sortKey != key || this.reverse != reverse) {
            this.sortKey = key;
            this.reverse = reverse;
            this.iterator = null;
            this.sortedCursor = null;
            this.sorted = false;
            this.ensureSorted();
        }
    }

    /**
     * Sorts the items by the specified key in ascending order.
     *
     * @param key the property key to sort by
     */
    public void sortBy(int key) {
        this.setSort(key, false);
    }

    /**
     * Sorts the items in ascending or descending order based on the current sort key and direction.
     */
    public void ensureSorted() {
        if (!this.sorted) {
            Comparator comparator;
            if (this.reverse) {
                comparator = ItemComparers.descending(this.sortKey);
            } else {
                comparator = ItemComparers.ascending(this.sortKey);
            }
            try {
                // A failed sort leaves sorted false, so each later reset, rewind or setSort tries
                // again.
                this.items.sort(comparator);
                this.sorted = true;
            } catch (ComparisonException exception) {
                // the list stays unsorted when its items cannot be compared
            }
        }
    }

    /**
     * Returns the item from the underlying cursor.
     *
     * @return the item from the underlying cursor
     */
    public LineCursor nextItem() {
        return this.iterator.next();
    }

    /**
     * Returns the number of items in the list.
     *
     * @return the size of the list
     */
    public int size() {
        return this.items.size();
    }

    /**
     * Retrieves the item at the specified index.
     *
     * @param index the zero-based index of the item
     * @return the item at that index or null if out of bounds
     */
    public LineCursor get(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index < this.size() && index >= 0) {
            return (LineCursor)this.items.get(index);
        }
        return null;
    }

    // Implement Iterator interface methods

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return this.nextItem();
    }

    @Override
    public java.util.Iterator iterator() {
        return this.iteratorFromEnd();
    }
}
