package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.core.base.shared.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.core.base.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.base.shared.exceptions.FontFormatException2;

import java.util.Iterator;

/**
 Provides the base class for a generic read-only collection.

 @param <T> The type of elements in the read-only collection.
 */
public class ReadOnlyCollection2<T> implements IList2<T> {

    /**
     Initializes a new instance of the ReadOnlyCollection2 class that is a read-only
     wrapper around the specified list.

     @param list The list to wrap.
     @throws ArgumentNullException3 The list is null.
     */
    public ReadOnlyCollection2(Class<T> cl, IList2<T> list) {
        elementType = cl;
        if (list == null) {
            throw new ArgumentNullException3();
        }

        // The list is kept by reference, so reads reflect later changes made through the original
        // list.
        wrapped = list;
    }

    /**
     Returns items count.
     @return Items count.
     */
    @Override
    public final int size() {
        return wrapped.size();
    }

    /**
     Add item method is not supported for immutable collection.
     @param item Item to add into collection.
     */
    @Override
    public final void addItem(T item) {
        // Every mutator throws FontFormatException2 whatever the arguments, even on an empty
        // collection.
        throw new FontFormatException2();
    }

    /**
     Clear method is not supported for immutable collection.
     */
    @Override
    public final void clear() {
        throw new FontFormatException2();
    }

    /**
     Copies the items into the given array.

     @param array      Array to copy into.
     @param startIndex Start index.
     */
    @Override
    public final void copyToTArray(T[] array, int startIndex) {
        // Writes into the caller's array only. This collection is not changed.
        wrapped.copyToTArray(array, startIndex);
    }

    /**
     Determines whether the ReadOnlyCollection2 contains a specific value.

     @param item The object to locate in the ReadOnlyCollection2. The value can be null for reference types.
     @return true if item is found in the collection; otherwise, false.
     */
    @Override
    public final boolean containsItem(T item) {
        return wrapped.containsItem(item);
    }

    /**
     Gets an enumerator over the wrapped list.
     @return Enumerator of the wrapped list.
     */
    @Override
    public final EntryCollection<T> getEntryCollection() {
        return wrapped.getEntryCollection();
    }

    /**
     Gets an index of an item if contained in the collection.
     @param item Item to search.
     @return Index of an item in the collection. Negative value means item is not contained in the collection.
     */
    @Override
    public final int indexOfItem(T item) {
        return wrapped.indexOfItem(item);
    }

    /**
     Adding item method is not supported for immutable collection.
     @param index Index.
     @param item  Inserting item.
     */
    @Override
    public final void insertItem(int index, T item) {
        throw new FontFormatException2();
    }

    /**
     The remove method is not supported for immutable collection.
     @param item The item to remove from collection.
     @return True if item was removed; otherwise false.
     */
    @Override
    public final boolean removeItem(T item) {
        throw new FontFormatException2();
    }

    /**
     The remove method is not supported for immutable collection.
     @param index Index.
     */
    @Override
    public final void removeAt(int index) {
        throw new FontFormatException2();
    }

    /**
     Gets a value at the specified index.
     @param index Index.
     @return Value.
     */
    @Override
    public final T get_Item(int index) {
        return wrapped.get_Item(index);
    }

    /**
     Setting item method is not supported for immutable collection.
     @param index Index.
     @param value Setting value.
     */
    @Override
    public final void set_Item(int index, T value) {
        throw new FontFormatException2();
    }

    /**
     Gets an enumerator over the wrapped list.

     @return Enumerator of the wrapped list.
     */
    @Override
    public ItemCollection getItemCollection() {
        // Returns the same entry collection as getEntryCollection, so iteration follows the
        // wrapped list's order.
        return getEntryCollection();
    }

    private Class<T> elementType;
    private final IList2<T> wrapped;

    /**
     * Raw Iterator: element types are not checked while iterating.
     */
    @Override
    public Iterator iterator() {
        return getEntryCollection();
    }

}
