/*
 * Holds item references in a list that is sorted lazily by a SortKey and direction through
 * ComparerFactory, and acts as its own iterable, iterator and cursor. Adding an item clears the
 * sorted flag, and reset sorts again before a pass starts. Changing the key or direction drops the
 * current iterator and cursor. Because iteration returns the collection itself, only one pass can
 * be active at a time. During a pass, hasNext clears cells holding empty containers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.analysis.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.RectangleF;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;

import java.util.Comparator;

public class SortedItemCollection implements ElementCursor, ElementIterable<ItemReference>, ElementIterator {
    private final ElementList items = new ElementList();
    /**
     * Created by resetCursor; null before that and after a sort change or a removal by retainAll.
     */
    private PlanePointer cursor;
    /**
     * Created by reset over the sorted items and shared by hasNext and advance; null after a sort
     * change.
     */
    private ElementIterator<ItemReference> iterator;
    private int sortKey = 0;
    private boolean descending;
    /**
     * Adds clear this flag; removals keep the remaining order, so they leave it alone.
     */
    private boolean sorted;

    public SortedItemCollection() {
        this.sorted = false;
    }

    public SortedItemCollection(int sortKey, boolean descending) {
        this.sortKey = sortKey;
        this.descending = descending;
        this.sorted = false;
    }

    public void clear() {
        this.sorted = false;
        this.items.clear();
    }

    public boolean containsSeries() {
        boolean result = false;
        for (ItemReference item : this) {
            if (!(item.getElement() instanceof ElementSeries)) continue;
            result = true;
            break;
        }
        return result;
    }

    /**
     * Mean GeometryUtil.distance from each element reached by iteration to elem, or positive
     * infinity when none is reached.
     */
    public double averageDistanceTo(LayoutElement elem) {
        double sum = 0.0;
        float count = 0.0f;
        for (ItemReference item : this) {
            count += 1.0f;
            sum += GeometryUtil.distance(item.getElement(), elem);
        }
        return count == 0.0f ? Double.POSITIVE_INFINITY : sum / (double)count;
    }

    /**
     * Restarts the shared iterator and returns this collection, so starting a second loop also
     * restarts any loop already running.
     */
    public ElementIterator<ItemReference> iterator() {
        SortedItemCollection iterator = this;
        iterator.reset();
        this.iterator.reset();
        return iterator;
    }

    public ElementCursor asIterator() {
        SortedItemCollection iterator = this;
        iterator.resetCursor();
        return iterator;
    }

    public boolean isEmpty() {
        return this.items.size() == 0;
    }

    public void resetItems() {
        for (ItemReference item : this) {
            item.clearElement();
        }
    }

    public void add(ItemReference item) {
        this.items.add(item);
        this.sorted = false;
    }

    /**
     * Walks the other list from its end and removes each of its items found here; absent items are
     * ignored.
     */
    public void removeAll(SortedItemCollection list) {
        for (int i = list.size() - 1; i >= 0; --i) {
            this.removeItem((ItemReference)list.items.get(i));
        }
    }

    public void removeItem(ItemReference item) {
        int idx = this.items.indexOf(item);
        if (idx != -1) {
            this.items.remove(idx);
        }
    }

    public void removeAt(int idx) {
        this.items.remove(idx);
    }

    /**
     * Unions the bounds of attached elements in index order, starting from the first attached one;
     * an empty or fully detached collection yields an empty rectangle. Indexed access leaves the
     * iterator and cursor untouched.
     */
    public RectangleF toLayout() {
        RectangleF result = new RectangleF();
        for (int i = 0; i < this.size(); ++i) {
            LayoutElement it = this.get(i).getElement();
            if (it.isDetached()) continue;
            if (result.isEmpty()) {
                it.getBounds().copyTo(result);
                continue;
            }
            RectangleF.union(result.toRectangle(), it.getBounds().toRectangle()).copyTo(result);
        }
        return result;
    }

    public void addFirst(ItemReference item) {
        this.items.add(0, item);
        this.sorted = false;
    }

    public boolean contains(ItemReference existanceTest) {
        return this.items.contains(existanceTest);
    }

    public boolean allInBounds() {
        boolean result = true;
        for (int i = 0; i < this.size(); ++i) {
            if (this.get(i).isInRange()) continue;
            result = false;
            break;
        }
        return result;
    }

    /**
     * Walks backwards so removals do not shift indexes not yet visited; after any removal the
     * iterator and cursor are dropped.
     */
    public void retainAll(SortedItemCollection list) {
        boolean changed = false;
        for (int i = this.items.size() - 1; i >= 0; --i) {
            if (list.items.contains(this.get(i))) continue;
            this.items.remove(i);
            changed = true;
        }
        if (changed) {
            this.iterator = null;
            this.cursor = null;
        }
    }

    /**
     * Appends each item of list not already here and reports whether any was added; a null list
     * gives false. An item listed twice is added once, because the first add makes it present.
     */
    public boolean addMissing(SortedItemCollection list) {
        if (list == null) {
            return false;
        }
        boolean result = false;
        for (int i = 0; i < list.size(); ++i) {
            if (this.items.contains(list.get(i))) continue;
            this.add(list.get(i));
            result = true;
        }
        return result;
    }

    public boolean addIfAbsent(ItemReference item) {
        if (!this.items.contains(item)) {
            this.add(item);
            return true;
        }
        return false;
    }

    public void reset() {
        this.ensureSorted();
        this.iterator = this.items.iterator();
        this.iterator.reset();
    }

    /**
     * Forces sorting by key 0 in the current direction, then wraps a fresh pass in a PlanePointer.
     * current, currentItem, hasNextItem and hasPrevious read this cursor and throw
     * NullPointerException until this has been called.
     */
    public void resetCursor() {
        this.setSort(0, this.descending);
        this.ensureSorted();
        this.cursor = new PlanePointer(this.iterator());
    }

    public ItemReference current() {
        return this.cursor.getCurrent();
    }

    // Skips entries whose element has been replaced by a DeletedTextGrouping.
    @Override
    public boolean hasNext() {
        boolean valid = false;
        boolean isNext;
        do {
            isNext = this.iterator.hasNext();
            if (isNext) {
                this.iterator.next().clearIfEmpty();
            }
            if (isNext && !(this.iterator.next().getElement() instanceof DeletedTextGrouping)) {
                valid = true;
                return valid;
            }
        } while (isNext);
        return valid;
    }

    public boolean hasNextItem() {
        return this.cursor.moveNext();
    }

    public boolean hasPrevious() {
        return this.cursor.takeBuffered();
    }

    public void setSort(int key, boolean desc) {
        // Re-sorts at once when unsorted or when the key or direction differ; an already sorted
        // collection with the same settings keeps its iterator and cursor.
        if (!this.sorted || this.sortKey != key || this.descending != desc) {
            this.sortKey = key;
            this.descending = desc;
            this.iterator = null;
            this.cursor = null;
            this.sorted = false;
            this.ensureSorted();
        }
    }

    public void setSortKey(int key) {
        this.setSort(key, false);
    }

    /**
     * If the comparer throws InvalidOperationException, the items keep their order and the flag
     * stays false, so the next call tries again.
     */
    public void ensureSorted() {
        if (!this.sorted) {
            Comparator comparer = this.descending ? ComparerFactory.descendingComparer(this.sortKey) : ComparerFactory.ascendingComparer(this.sortKey);
            try {
                this.items.sort(comparer);
                this.sorted = true;
            }
            catch (InvalidOperationException ex) {
                // the list stays unsorted if the comparer fails
            }
        }
    }

    public ItemReference advance() {
        return this.iterator.next();
    }

    public ItemReference currentItem() {
        return this.cursor.getCurrent();
    }

    public int size() {
        return this.items.size();
    }

    /**
     * Out-of-range indexes give null instead of throwing.
     */
    public ItemReference get(int idx) {
        if (idx >= this.size() || idx < 0) {
            return null;
        }
        return (ItemReference)this.items.get(idx);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return this.advance();
    }
}
