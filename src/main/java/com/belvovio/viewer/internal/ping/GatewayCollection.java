package com.belvovio.viewer.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;

/**
 * Represents a collection of DefaultBlock objects that cannot be modified.
 */
public class GatewayCollection implements Enumerable<DefaultBlock>, GenericCollection {
    /**
     * The backing list is private, and add, clear and remove all throw before touching it, so its
     * contents never change through this class.
     */
    private GenericList<DefaultBlock> items = new GenericList<DefaultBlock>();

    /**
     * Adds the specified value to the collection.
     *
     * @param value The value to add to the collection.
     */
    public void addEntry(DefaultBlock value) {
        // isReadOnly() always returns true, so this always throws NotSupportedException and the
        // add below never runs.
        if (isReadOnly())
            throw new NotSupportedException("The collection is read-only.");
        items.addItem(value);
    }

    /**
     * Removes all items from the collection.
     */
    @Override
    public void clear() {
        // Like addEntry, clear throws on every call, including on an empty collection.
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
    public boolean containsEntry(DefaultBlock value) {
        return items.containsItem(value);
    }

    /**
     * Copies the items of the collection to an array, starting at the specified array index.
     *
     * @param array The one-dimensional array that is the destination of the elements copied from the collection.
     * @param index The zero-based index in array at which copying begins.
     */
    public void copyEntriesTo(DefaultBlock[] array, int index) {
        items.copyToTArray(array, index);
    }

    @Override
    public Enumerator<DefaultBlock> iterator() {
        return items.iterator();
    }

    /**
     * Removes the specified value from the collection.
     *
     * @param value The value to remove from the collection.
     * @return True if the value is successfully removed; otherwise, false.
     */
    public boolean removeEntry(DefaultBlock value) {
        // The guard precedes the lookup, so removing a value that is not present throws rather
        // than returning false.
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
        return true;
    }

    /**
     * Gets a specific entry from the collection.
     *
     * @param index Index of the entry in the collection.
     */
    public DefaultBlock getEntry(int index) {
        return items.get_Item(index);
    }

    /**
     * The Object overloads cast first, so an argument of another type fails with
     * ClassCastException before any other check.
     */
    @Override
    public boolean removeItem(Object item) {
        return removeEntry((DefaultBlock) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // The cast succeeds only for an array created as DefaultBlock[] or a subtype array; a
        // plain Object[] throws.
        copyEntriesTo((DefaultBlock[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsEntry((DefaultBlock) item);
    }

    @Override
    public void addItem(Object Item) {
        addEntry((DefaultBlock) Item);
    }
}
