/*
 * Presents an IndexedList through the standard List methods while refusing every public change.
 * add, clear, remove and set throw UnsupportedOperationException, and reads delegate to the
 * wrapped list. Code in the package fills it through addInternal, and TransitionCapable reaches
 * its elements through getItem.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;

import java.util.Iterator;

public abstract class ReadOnlyList<T> extends TransitionCapable<T> {

    /**
     * Defaults to an empty VersionedList. The second constructor stores the given list itself, so
     * later changes to that list show through this view.
     */
    private IndexedList<T> items = new VersionedList<>();

    ReadOnlyList() {
    }

    ReadOnlyList(IndexedList<T> value) {
        items = value;
    }

    /**
     * The only way to add elements, since every public mutator throws.
     */
    final void addInternal(T item) {
        items.addItem(item);
    }

    @Override
    public final boolean add(T item) {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public final boolean contains(Object value) {
        // The cast is unchecked, so any object is passed to containsItem unchanged; indexOf does
        // the same.
        return items.containsItem((T) value);
    }

    @Override
    public final T get(int index) {
        return items.getAt(index);
    }

    @Override
    public final int indexOf(Object value) {
        return items.indexOf((T) value);
    }

    @Override
    public final void add(int index, T element) {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public final boolean isReadOnly() {
        return true;
    }

    @Override
    public final Iterator<T> iterator() {
        return items.getEnumerator();
    }

    @Override
    public final boolean remove(Object value) {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public final T remove(int index) {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public final T set(int index, T value) {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
    }

    @Override
    public final int size() {
        return items.size();
    }

    @Override
    T getItem(int index) {
        return get(index);
    }
}
