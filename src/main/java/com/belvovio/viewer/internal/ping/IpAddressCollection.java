package com.belvovio.viewer.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;

/**
 * Stores a set of address instances.
 */
public class IpAddressCollection implements Enumerable<Rect3>, GenericCollection {
    /**
     * This is declared as the interface because makeReadOnly() replaces it with the list returned
     * by asReadOnly().
     */
    private IGenericList<Rect3> entries = new GenericList<Rect3>();

    /**
     * Makes the collection read-only. A collection that is read-only cannot be changed.
     */
    public void makeReadOnly() {
        // The guard means the cast only ever applies to the list created above. A second call does
        // nothing, and there is no way back to a writable list.
        if (!isReadOnly())
            entries = ((GenericList) entries).asReadOnly();
    }

    /**
     * Adds the specified address to the collection.
     *
     * @param value The address to add.
     */
    public void addEntry(Rect3 value) {
        // The collection is writable until makeReadOnly() runs. After that, this and the other
        // mutators throw NotSupportedException.
        if (isReadOnly())
            throw new NotSupportedException("The collection is read-only.");
        entries.addItem(value);
    }

    /**
     * Removes all addresses from the collection.
     */
    @Override
    public void clear() {
        if (isReadOnly())
            throw new NotSupportedException("The collection is read-only.");
        entries.clear();
    }

    /**
     * Determines whether the collection contains the specified address.
     *
     * @param value An address instance.
     * @return true if value is found in the collection; otherwise false.
     */
    public boolean containsEntry(Rect3 value) {
        return entries.containsItem(value);
    }

    /**
     * Copies the entire collection to an existing array at the specified index.
     *
     * @param array The array to copy to.
     * @param index The index of the array at which copying begins.
     */
    public void copyEntriesTo(Rect3[] array, int index) {
        entries.copyToTArray(array, index);
    }

    @Override
    public Enumerator<Rect3> iterator() {
        return entries.iterator();
    }

    /**
     * Removes the specified address from the collection.
     *
     * @param value The address to remove.
     * @return true if value is successfully removed; otherwise, false.
     */
    public boolean removeEntry(Rect3 value) {
        // Read-only is checked before the lookup, so after makeReadOnly() removing an absent
        // address throws rather than returning false.
        if (isReadOnly())
            throw new NotSupportedException("The collection is read-only.");
        return entries.removeItem(value);
    }

    /**
     * Gets the number of addresses currently in the collection.
     */
    @Override
    public int size() {
        return entries.size();
    }

    /**
     * Gets a value indicating if the collection is read-only.
     */
    @Override
    public boolean isReadOnly() {
        // This delegates to the list, so it changes from false to true only once makeReadOnly()
        // has run.
        return entries.isReadOnly();
    }

    /**
     * Gets an address from the collection.
     *
     * @param index The index of the address to get from the collection.
     */
    public Rect3 getEntry(int index) {
        return entries.get_Item(index);
    }

    @Override
    public boolean removeItem(Object item) {
        return removeEntry((Rect3) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // This needs an array whose runtime type is Rect3[] or a subtype array; a plain Object[]
        // throws ClassCastException.
        copyEntriesTo((Rect3[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsEntry((Rect3) item);
    }

    @Override
    public void addItem(Object Item) {
        addEntry((Rect3) Item);
    }
}
