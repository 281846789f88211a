package com.belvovio.viewer.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;

/**
 * Represents a collection of PathRecord objects that cannot be modified.
 */
public class ReadOnlyItemCollection implements Enumerable<PathRecord>, GenericCollection {
    /**
     * The backing list is private, and every method in this class that would change it throws
     * first. Its contents therefore never change through this class.
     */
    private GenericList<PathRecord> items = new GenericList<PathRecord>();

    /**
     * Adds the specified value to the collection.
     *
     * @param value The value to add to the collection.
     */
    public void addEntry(PathRecord value) {
        // isReadOnly() always returns true, so this always throws NotSupportedException and the
        // add below is never reached.
        if (isReadOnly())
            throw new NotSupportedException("The collection is read-only.");
        items.addItem(value);
    }

    /**
     * Removes all items from the collection.
     */
    @Override
    public void clear() {
        // This is the same guard as addEntry, so clear always throws, even when the collection is
        // already empty.
        if (isReadOnly())
            throw new NotSupportedException("The collection is read-only.");
        items.clear();
    }

    /**
     * Determines whether the collection contains the specified value.
     *
     * @param value The value to locate in the collection.
     * @return True if the value is found in the collection; otherwise, false.
     */
    public boolean containsEntry(PathRecord value) {
        return items.containsItem(value);
    }

    /**
     * Copies the items of the collection to an array, starting at the specified array index.
     *
     * @param array The one-dimensional array that is the destination of the elements copied from the collection.
     * @param index The zero-based index in array at which copying begins.
     */
    public void copyEntriesTo(PathRecord[] array, int index) {
        items.copyToTArray(array, index);
    }

    @Override
    public Enumerator<PathRecord> iterator() {
        return items.iterator();
    }

    /**
     * Removes the specified value from the collection.
     *
     * @param value The value to remove from the collection.
     * @return True if the value is successfully removed; otherwise, false.
     */
    public boolean removeEntry(PathRecord value) {
        // The read-only check runs before the lookup, so removing a value that is not present also
        // throws instead of returning false.
        if (isReadOnly())
            throw new NotSupportedException("The collection is read-only.");
        return items.removeItem(value);
    }

    /**
     * Gets the number of values contained in the collection.
     */
    @Override
    public int size() {
        return items.size();
    }

    /**
     * Gets a value indicating whether the collection is read-only. Always returns true.
     */
    @Override
    public boolean isReadOnly() {
        // This is fixed at true, unlike IpAddressCollection, which asks its backing list.
        return true;
    }

    /**
     * Gets a specific entry from the collection.
     *
     * @param index Index of the entry in the collection.
     */
    public PathRecord getEntry(int index) {
        return items.get_Item(index);
    }

    /**
     * The Object overloads below cast first. An argument of another type fails with
     * ClassCastException before the read-only check or lookup runs.
     */
    @Override
    public boolean removeItem(Object item) {
        return removeEntry((PathRecord) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // The cast needs an array created as PathRecord[] or a subtype array. A plain Object[],
        // even one with enough room, throws ClassCastException.
        copyEntriesTo((PathRecord[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsEntry((PathRecord) item);
    }

    @Override
    public void addItem(Object Item) {
        addEntry((PathRecord) Item);
    }
}
