package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.collections7.VersionedList;

import java.util.Comparator;
import java.util.Iterator;

/// <summary>
/// Represents a list of <see cref="PageNumberFormat"/> items for <see cref="Page"/> numbering.
/// Numbering of pages counts from 1 but enumeration starts from 0.
/// </summary>
public class PageNumberList extends TransitionCapable {
    private com.belvovio.viewer.internal.collections7.IndexedList<PageNumberFormat> items;

    /// <summary>
    /// Initializes the <see cref="PageNumberList"/> instance, using specified list of <see cref="PageNumberFormat"/>
    /// objects.
    /// </summary>
    /// <param name="list">List of <see cref="PageNumberFormat"/> objects to use.</param>
    PageNumberList(com.belvovio.viewer.internal.collections7.IndexedList<PageNumberFormat> list) {
        items = list;
    }

    /// <summary>
    /// Initializes empty <see cref="PageNumberList"/> instance.
    /// </summary>
    PageNumberList() {
        items = new VersionedList<PageNumberFormat>(2);
    }

    /// <summary>
    /// Adds a <see cref="PageNumberFormat"/> object to the end of the <see cref="PageNumberList"/> instance.
    /// </summary>
    /// <param name="item">
    /// A <see cref="PageNumberFormat"/> object to add at the end of the <see cref="PageNumberList"/> instance.
    /// </param>
    /// <cref="ArgumentNullException">item is <see langword="null" />.</cref>
    /// <returns>
    /// Always <see langword="true" />.
    /// </returns>
    public boolean addNumber(PageNumberFormat item) {
        if (item == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        }

        item.setPageNumber(size() + 1);
        items.addItem(item);

        return true;
    }

    /// <summary>
    /// Removes all elements of <see cref="PageNumberList"/>.
    /// </summary>
    @Override
    public final void clear() {
        items.clear();
    }

    /// <summary>
    /// Determines whether an object is in the <see cref="PageNumberList"/> instance.
    /// </summary>
    /// <param name="item">An object to locate in the <see cref="PageNumberList"/> instance.</param>
    /// <returns>
    /// <see langword="true" /> if <paramref name="item" /> is found in <see cref="PageNumberList"/>;
    /// otherwise <see langword="false" />.
    /// </returns>
    @Override
    public final boolean contains(Object item) {
        return items.containsItem((PageNumberFormat) item);
    }

    final PageNumberFormat getItem5(int index) {
        return items.getAt(index);
    }

    /// <summary>
    /// Searches for the specified object and returns the zero-based index of the first occurrence within the entire
    /// <see cref="PageNumberList"/> instance.
    /// </summary>
    /// <param name="item">An object to locate in the <see cref="PageNumberList"/> instance.</param>
    /// <returns>
    /// <see langword="int" /> value representing index of the first occurrence of <paramref name="item" /> within the
    /// entire <see cref="PageNumberList" /> instance, if found; otherwise, -1.
    /// </returns>
    @Override
    public final int indexOf(Object item) {
        return items.indexOf5((PageNumberFormat) item);
    }

    final void putItem(int index, PageNumberFormat value) {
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
    public final Iterator<PageNumberFormat> iterator() {
        return items.getIterator();
    }

    /// <summary>
    /// Removes a specific object from the <see cref="PageNumberList"/> instance, but only if it is associated
    /// with the last page number.
    /// </summary>
    /// <param name="item">The object to remove from the <see cref="PageNumberList"/> instance.</param>
    /// <returns>
    /// <see langword="true" /> if the specified object was removed successfully, otherwise <see langword="false" />.
    /// This method also returns <see langword="false" /> if specified <paramref name="item" /> is
    /// <see langword="null" />, does not exist in the <see cref="PageNumberList" /> or is not associated with the
    /// last page number.
    /// </returns>
    @Override
    public final boolean remove(Object item) {
        if (item == null) {
            return false;
        }

        PageNumberFormat order = (PageNumberFormat) item;
        return order.getPageNumber() == size() && items.removeItem(order);
    }

    @Override
    final void removeAt(int index) {
        PageNumberFormat f = items.getAt(index);
        if (f.getPageNumber() != size()) {
            return;
        }
        items.removeAt(index);
    }

    /// <summary>
    /// Gets the number of elements contained in the <see cref="PageNumberList"/> instance.
    /// </summary>
    /// <value>
    /// The number of elements contained in the <see cref="PageNumberList"/> instance.
    /// </value>
    @Override
    public final int size() {
        return items.size();
    }

    com.belvovio.viewer.internal.collections7.VersionedList<PageNumberFormat> copyList() {
        return new VersionedList<PageNumberFormat>(items);
    }

    /// <summary>
    /// Removes <see cref="PageNumberFormat"/> object from the <see cref="PageNumberList"/> instance.
    /// The object is only removed if it is associated with the last page number.
    /// </summary>
    /// <param name="index">
    /// An index of <see cref="PageNumberFormat"/> to remove.
    /// </param>
    /// <returns>The <see cref="PageNumberFormat"/> found at <paramref name="index" />.</returns>
    public PageNumberFormat removeNumber(int index) {
        PageNumberFormat order = getNumber(index);
        removeAt(index);
        return order;
    }

    /// <summary>
    /// Inserts <see cref="PageNumberFormat"/> object into <see cref="PageNumberList"/>.
    /// </summary>
    /// <param name="index">
    /// An index of <see cref="PageNumberFormat"/> to insert.
    /// </param>
    /// <param name="item"><see cref="PageNumberFormat"/> to insert into the <see cref="PageNumberList"/> instance.</param>
    public void insertNumber(int index, PageNumberFormat item) {
        putItem(index, item);
    }

    /// <summary>
    /// Gets <see cref="PageNumberFormat"/> object by specified index.
    /// </summary>
    /// <param name="index">An index of object to retrieve.</param>
    /// <value>
    /// <see cref="PageNumberFormat"/> object by specified <paramref name="index" />.
    /// </value>
    public PageNumberFormat getNumber(int index) {
        return items.getAt(index);
    }

    @Override
    public void sort(Comparator comparator) {
        super.sort(comparator);
    }

    @Override
    Object getItem8(int index) {
        return getItem5(index);
    }

    @Override
    public Object remove(int index) {
        return removeNumber(index);
    }

    @Override
    public void add(int index, Object element) {
        insertNumber(index, (PageNumberFormat) element);
    }

    @Override
    public Object get(int index) {
        return getNumber(index);
    }

    @Override
    public boolean add(Object element) {
        return addNumber((PageNumberFormat) element);
    }
}
