/*
 * Keeps regions in an ordered list and, beside it, an eight-slot array that maps a region's own
 * index to the region for direct lookup. The add, insert and remove paths update both structures,
 * and clear resets both; regions with index 0 go into the list only. getByIndex and lookup read
 * the array, while hasLength sums getTotalLength over the list to tell whether any region covers
 * time.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Comparator;
import java.util.Iterator;

/// <summary>
/// Represents a list of <see cref="Region"/>s.
/// </summary>
public class RegionList extends TransitionCapable {
    /**
     * Slot i holds the region whose getIndex() is i; only indexes 1 to 7 are stored, and any other
     * nonzero index makes indexRegion throw ArrayIndexOutOfBoundsException.
     */
    private Region[] byIndex = new Region[8];

    private com.belvovio.viewer.internal.collections7.IndexedList<Region> items;

    /**
     * Uses the given list as it is and indexes each region it already holds; the list created by
     * this() is replaced at once.
     */
    RegionList(com.belvovio.viewer.internal.collections7.IndexedList<Region> regions) {
        this();
        items = regions;
        Iterator<Region> enumerator = regions.getIterator();
        try {
            while (enumerator.hasNext()) {
                Region region = enumerator.next();
                indexRegion(region);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        }
    }

    RegionList() {
        items = new VersionedList<Region>();
    }

    /// <summary>
    /// Adds a region to the list.
    /// </summary>
    public final boolean addRegion(Region region) {
        items.addItem(region);
        indexRegion(region);
        return true;
    }

    private void indexRegion(Region region) {
        int index = region.getIndex();
        // Index 0 is never stored; when two regions share an index, the one indexed last takes the
        // slot.
        if (index != 0) {
            byIndex[index] = region;
        }
    }

    /// <summary>
    /// Removes all elements of <see cref="RegionList"/>.
    /// </summary>
    @Override
    public final void clear() {
        // A new array is allocated, so no old slot survives the clear.
        byIndex = new Region[8];
        items.clear();
    }

    /**
     * Returns null when no region with that index was stored, and always for 0.
     */
    final Region getByIndex(int type) {
        return byIndex[type];
    }

    final Region lookup(int type) {
        return getByIndex(type);
    }

    public final Region getItem6(int index) {
        return items.getAt(index);
    }

    /**
     * True only when the summed length is positive; an empty list, or one whose ranges all have
     * zero length, gives false.
     */
    final boolean hasLength() {
        double length = 0.0;
        Iterator<Region> enumerator = items.getIterator();
        try {
            while (enumerator.hasNext()) {
                Region region = enumerator.next();
                length = length + region.getTotalLength();
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).dispose();
            }
        }
        return length > 0.0;
    }

    public final void insertRegion(int index, Region value) {
        items.insert(index, value);
        indexRegion(value);
    }

    /// <summary>
    /// Returns read-only value.
    /// </summary>
    @Override
    public final boolean isReadOnly() {
        return false;
    }

    /// <summary>
    /// Returns an enumerator that iterates through the collection.
    /// </summary>
    /// <returns>
    /// An <see cref="IEnumerator&lt;T&gt;"/> object that iterates through the collection.
    /// </returns>
    @Override
    public final Iterator<Region> iterator() {
        return items.getIterator();
    }

    @Override
    public final boolean remove(Object item) {
        if (!(item instanceof Region)) {
            return false;
        }
        Region region = (Region) item;
        // The slot is cleared only when the region was actually found and removed from the list.
        boolean success = items.removeItem(region);
        if (success) {
            unindexRegion(region);
        }
        return success;
    }

    public final Region removeRegion(int index) {
        // getItem6 and items.getAt read the same position; the region is unindexed before removeAt
        // so its slot is freed along with the element.
        Region result = getItem6(index);
        Region region = items.getAt(index);
        unindexRegion(region);
        items.removeAt(index);

        return result;
    }

    private void unindexRegion(Region region) {
        int index = region.getIndex();
        if (index != 0) {
            byIndex[index] = null;
        }
    }

    /// <summary>
    /// Gets the number of elements contained in the <see cref="RegionList"/> instance.
    /// </summary>
    /// <value>
    /// The number of elements contained in the <see cref="RegionList"/> instance.
    /// </value>
    @Override
    public final int size() {
        return items.size();
    }

    @Override
    public void sort(Comparator comparator) {
        // The array is keyed by each region's own index, which sorting cannot change, so lookups
        // still find the same regions after a reorder.
        super.sort(comparator);
    }

    @Override
    public Object remove(int index) {
        return removeRegion(index);
    }

    /**
     * These List-style entry points cast and route to the typed methods, so the index array stays
     * in step; a non-Region element causes ClassCastException.
     */
    @Override
    public void add(int index, Object element) {
        insertRegion(index, (Region) element);
    }

    @Override
    public Object get(int index) {
        return getItem6(index);
    }

    @Override
    public boolean add(Object element) {
        return addRegion((Region) element);
    }
}
