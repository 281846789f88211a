package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;

import java.util.Comparator;
import java.util.Iterator;

/// <summary>
/// Represents list of <see cref="NamedRegion"/> objects for <see cref="LayoutNode2"/>.
/// </summary>
public class NamedRegionList extends TransitionCapable {
    private final LayoutNode2 owner;
    private final com.belvovio.viewer.internal.collections7.IndexedList<NamedRegion> items;

    NamedRegionList(LayoutNode2 owner) {
        this.owner = owner;
        items = new VersionedList<NamedRegion>();
    }

    /// <summary>
    /// Adds an object to the end of the <see cref="NamedRegionList"/> instance.
    /// </summary>
    /// <param name="item">
    /// A <see cref="NamedRegion"/> object to add at the end of the <see cref="NamedRegionList"/> instance.
    /// </param>
    /// <returns>
    /// Always <see langword="true" />.
    /// </returns>
    public final boolean addEntry(NamedRegion item) {
        items.addItem(item);
        return true;
    }

    /// <summary>
    /// Always throws an exception, because the list cannot be cleared.
    /// </summary>
    @Override
    public final void clear() {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
    }

    /// <summary>
    /// Determines whether an object is in the <see cref="NamedRegionList"/> instance.
    /// </summary>
    /// <param name="item">An object to locate in the <see cref="NamedRegionList"/> instance.</param>
    /// <returns>
    /// <see langword="true" /> if <paramref name="item" /> is found in <see cref="NamedRegionList"/>;
    /// otherwise <see langword="false" />.
    /// </returns>
    @Override
    public final boolean contains(Object item) {
        return items.containsItem((NamedRegion) item);
    }

    final NamedRegion getEntryAt(int index) {
        return items.getAt(index);
    }

    @Override
    public final int indexOf(Object item) {
        return items.indexOf5((NamedRegion) item);
    }

    final void putEntry(int index, NamedRegion value) {
        items.insert(index, value);
    }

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
    public final Iterator<NamedRegion> iterator() {
        return items.getIterator();
    }

    /// <summary>
    /// Always throws an exception.
    /// </summary>
    @Override
    public final boolean remove(Object item) {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
    }

    /// <summary>
    /// Always throws an exception.
    /// </summary>
    /// <param name="index">An exception parameter which is unused.</param>
    @Override
    final void removeAt(int index) {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}));
    }

    /// <summary>
    /// Gets the number of elements contained in the <see cref="NamedRegionList"/> instance.
    /// </summary>
    /// <value>
    /// The number of elements contained in the <see cref="NamedRegionList"/> instance.
    /// </value>
    @Override
    public final int size() {
        return items.size();
    }

    /// <summary>
    /// Inserts a <see cref="NamedRegion"/> object at the specified index.
    /// </summary>
    /// <param name="index">An index to insert at.</param>
    /// <param name="item">A <see cref="NamedRegion"/> object to insert.</param>
    public void insertEntry(int index, NamedRegion item) {
        putEntry(index, item);
    }

    /// <summary>
    /// Gets <see cref="NamedRegion"/> object by specified index.
    /// </summary>
    /// <param name="index">An index of object to retrieve.</param>
    /// <value>
    /// <see cref="NamedRegion"/> object by specified <paramref name="index" />.
    /// </value>
    public NamedRegion getEntry(int index) {
        return getEntryAt(index);
    }

    @Override
    public void sort(Comparator comparator) {
        super.sort(comparator);
    }

    @Override
    Object getItem8(int index) {
        return getEntryAt(index);
    }

    @Override
    public void add(int index, Object element) {
        insertEntry(index, (NamedRegion) element);
    }

    @Override
    public Object get(int index) {
        return getEntry(index);
    }

    @Override
    public boolean add(Object element) {
        return addEntry((NamedRegion) element);
    }
}
