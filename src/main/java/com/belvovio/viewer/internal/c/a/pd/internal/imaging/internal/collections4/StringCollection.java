package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections4;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.Collection2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.GenericIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/// Represents a collection of strings.
@MarkerAttribute
public class StringCollection implements Collection2<String>, ElementMap<String> {
    private ObjectArrayList items = new ObjectArrayList();

    /// Gets the element at the specified index.
    public String get(int index) {
        // Casts the stored element back to String.
        return ((String) items.get(index));
    }

    /// Sets the element at the specified index.
    public void set(int index, String value) {
        items.set(index, value);
    }

    /// Gets the number of elements contained in the collection.
    @Override
    public int size() {
        return items.size();
    }

    /// Adds a string to the end of the collection and returns the index at which it has been added.
    public int add(String value) {
        // Returns the index the list reports for the new element, its position at the end.
        return items.add(value);
    }

    /// Copies the elements of a string array to the end of the collection.
    /// Throws ArgumentNullException if value is null.
    public void addRange(String[] value) {
        // Null is rejected here, before the array is wrapped and handed to the list.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        items.addRange((Collection2) ArrayUtils.wrap((Object) value));
    }

    /// Removes all strings from the collection.
    public void clear() {
        items.clear();
    }

    /// Indicates whether the collection contains the specified string.
    public boolean contains(String value) {
        return items.contains(value);
    }

    /// Copies the entire collection to a string array, starting at the specified index of the target array.
    public void copyTo(String[] array, int index) {
        // The array is wrapped and passed to the copyTo overload below.
        copyTo(ArrayUtils.wrap((Object) array), index);
    }

    /// Returns the zero-based index of the first occurrence of the specified string.
    public int indexOf(String value) {
        return items.indexOf(value);
    }

    /// Inserts a string at the specified index.
    public void insert(int index, String value) {
        items.insert(index, value);
    }

    /// Always false: the collection is never of fixed size.
    public boolean isFixedSize() {
        return false;
    }

    /// Always false: the collection is not synchronized.
    @Override
    public boolean isSynchronized() {
        return false;
    }

    /// Removes the first occurrence of the specified string.
    public void remove(String value) {
        items.remove(value);
    }

    /// Removes the string at the specified index.
    public void removeAt(int index) {
        items.removeAt(index);
    }

    /// Gets an object that can be used to synchronize access to the collection.
    @Override
    public Object getSyncRoot() {
        // Returns the collection itself, so callers lock on this object.
        return this;
    }

    @Override
    public void copyTo(ArrayUtils array, int index) {
        // On an empty collection nothing is passed on, so the array and index are not looked at.
        if (items.size() == 0) {
            return;
        }

        items.copyTo(array, index);
    }

    @Override
    public GenericIterator iterator() {
        return items.iterator();
    }
}
