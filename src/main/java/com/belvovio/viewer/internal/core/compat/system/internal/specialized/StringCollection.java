package com.belvovio.viewer.internal.core.compat.system.internal.specialized;

import com.belvovio.viewer.internal.core.compat.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ValueCollection;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * Represents a collection of strings.
 */
@Marker
public class StringCollection implements ValueCollection<String>, IEnumerable2<String> {

    private ItemList items = new ItemList();


    /**
     * Gets the String at the specified index.
     *
     * @param index The zero-based index of the String to get.
     * @return The String at the specified index.
     */
    public String get(int index) {
        // Elements only enter through String-typed methods or a String array, so the cast holds.
        return (String) items.getItem(index);
    }

    /**
     * Sets the item at the specified index to the provided value.
     *
     * @param index The zero-based index of the String to modify.
     * @param value The replacement String.
     */
    public void set(int index, String value) {
        items.setItem(index, value);
    }

    /**
     * Gets the number of strings in the collection.
     *
     * @return The number of strings in the collection.
     */
    @Override
    public int size() {
        return items.size();
    }

    public int add(String value) {
        // Returns the index ItemList assigns to the new string.
        return items.addItem(value);
    }

    public void addRange(String[] value) {
        // A null array is rejected before items is touched.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        items.addRange((ValueCollection) Array2.wrap((Object) value));
    }

    /**
     * Removes all the strings from the collection.
     */
    public void clear() {
        items.clear();
    }

    public boolean contains(String value) {
        return items.contains(value);
    }

    public void copyTo(String[] array2, int index) {
        // Wraps the String array and delegates to the Array2 overload.
        copyTo(Array2.wrap((Object) array2), index);
    }

    public int indexOf(String value) {
        return items.indexOf(value);
    }

    public void insert(int index, String value) {
        items.insertItem(index, value);
    }

    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    public void remove(String value) {
        items.removeItem(value);
    }

    public void removeAt(int index) {
        items.removeAt(index);
    }

    @Override
    public Object getSyncRoot() {
        // The collection itself is the sync root, not the backing list.
        return this;
    }

    @Override
    public void copyTo(Array2 array, int index) {
        // On an empty collection this returns before items.copyTo, so array and index are not used
        // at all.
        if (items.size() == 0) {
            return;
        }
        items.copyTo(array, index);
    }

    @Override
    public IEnumeratorGeneric iterator() {
        return items.iterator();
    }
}
