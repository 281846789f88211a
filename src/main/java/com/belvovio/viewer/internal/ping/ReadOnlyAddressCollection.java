package com.belvovio.viewer.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;

/**
 * Represents a read-only collection of ColorBlend objects.
 */
public class ReadOnlyAddressCollection implements Enumerable<ColorBlend>, GenericCollection {
    /**
     * The backing list is private, and every method here that would change it throws first, so
     * nothing in this class ever changes its contents.
     */
    private GenericList<ColorBlend> items = new GenericList<ColorBlend>();

    /**
     * The constructor is protected, so only subclasses and classes in this package can create one.
     */
    protected ReadOnlyAddressCollection() {
    }

    /**
     * Adds the specified value to the collection. Throws NotSupportedException because the collection is read-only.
     *
     * @param value The value to add to the collection.
     */
    public void addEntry(ColorBlend value) {
        // isReadOnly() is always true here, so this throws on every call and the add below is
        // never reached.
        if (isReadOnly())
            throw new NotSupportedException("The collection is read-only.");
        items.addItem(value);
    }

    /**
     * Removes all items from the collection. Throws NotSupportedException because the collection is read-only.
     */
    @Override
    public void clear() {
        // This throws even when the collection is already empty, because the guard does not look
        // at the size.
        if (isReadOnly())
            throw new NotSupportedException("The collection is read-only.");
        items.clear();
    }

    /**
     * Determines whether the collection contains the specified value.
     *
     * @param value The value to locate in the collection.
     * @return true if the value is found in the collection; otherwise, false.
     */
    public boolean containsEntry(ColorBlend value) {
        return items.containsItem(value);
    }

    /**
     * Copies the items of the collection to an array, starting at the specified array index.
     *
     * @param array The one-dimensional array that is the destination of the elements copied from the collection. The array must have zero-based indexing.
     * @param index The zero-based index in array at which copying begins.
     */
    public void copyEntriesTo(ColorBlend[] array, int index) {
        items.copyToTArray(array, index);
    }

    @Override
    public Enumerator<ColorBlend> iterator() {
        return items.iterator();
    }

    /**
     * Removes the specified value from the collection. Throws NotSupportedException because the collection is read-only.
     *
     * @param value The value to remove from the collection.
     * @return true if the value is successfully removed; otherwise, false.
     */
    public boolean removeEntry(ColorBlend value) {
        // The check runs before the lookup, so even an absent value throws instead of returning
        // false.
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
        // This is fixed at true, so all three mutators always throw.
        return true;
    }

    /**
     * Gets a specific entry from the collection, referenced by its index.
     *
     * @param index Index of the entry in the list.
     */
    public ColorBlend getEntry(int index) {
        return items.get_Item(index);
    }

    /**
     * The Object overloads cast first. A value of another type throws ClassCastException before
     * the read-only check or lookup runs.
     */
    @Override
    public boolean removeItem(Object item) {
        return removeEntry((ColorBlend) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        // The array must have been created as ColorBlend[] or a subtype array. An Object[] throws
        // ClassCastException even if it is large enough.
        copyEntriesTo((ColorBlend[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsEntry((ColorBlend) item);
    }

    @Override
    public void addItem(Object Item) {
        addEntry((ColorBlend) Item);
    }
}
