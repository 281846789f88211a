/*
 * Presents an existing IGenericList as read-only. Queries such as size, indexing, search, copy and
 * iteration pass straight to the list, while every method that would change the collection throws
 * NotSupportedException. The list is held by reference, so changes made to it elsewhere still show
 * through this view.
 */
package com.belvovio.viewer.internal.core.common.ps.internal.objectmodel;

import com.belvovio.viewer.internal.core.common.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.common.ps.platform.collections.generic.IGenericList;
import com.belvovio.viewer.internal.core.common.ps.platform.PublicApi;

@PublicApi
public class ReadOnlyCollection2<T> implements IGenericList<T> {
    public ReadOnlyCollection2(IGenericList<T> list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }
        this.list = list;
    }

    @Override
    public void addItem(T item) {
        throw new NotSupportedException();
    }

    @Override
    public void clear() {
        throw new NotSupportedException();
    }

    @Override
    public boolean containsItem(T value) {
        return list.containsItem(value);
    }

    @Override
    public void copyToTArray(T[] array, int index) {
        list.copyToTArray(array, index);
    }

    @Override
    public com.belvovio.viewer.internal.core.common.ps.platform.collections.generic.IGenericIterator<T> iterator() {
        return list.iterator();
    }

    @Override
    public int indexOfItem(T value) {
        return list.indexOfItem(value);
    }

    @Override
    public void insertItem(int index, T item) {
        throw new NotSupportedException();
    }

    @Override
    public boolean removeItem(T item) {
        throw new NotSupportedException();
    }

    @Override
    public void removeAt(int index) {
        throw new NotSupportedException();
    }

    @Override
    public int size() {
        return list.size();
    }

    /**
     * Gives subclasses the wrapped list, through which changes are still possible.
     */
    protected IGenericList<T> getInnerList() {
        return list;
    }

    @Override
    public T get_Item(int i) {
        return list.get_Item(i);
    }

    @Override
    public void set_Item(int i, T value) {
        throw new NotSupportedException();
    }

    @Override
    public boolean isReadOnly() {
        // Always reports read-only, whatever the wrapped list itself reports.
        return true;
    }

    private IGenericList<T> list;

    /**
     * All three object-based members throw, including indexOfObject, which would only read.
     */
    public int indexOfObject(Object value) {
        throw new NotSupportedException();
    }

    public void insertObject(int index, Object value) {
        throw new NotSupportedException();
    }

    public void removeObject(Object value) {
        throw new NotSupportedException();
    }

    /**
     * Reports not fixed size, since the wrapped list can still grow or shrink through other
     * references.
     */
    public boolean isFixedSize() {
        return false;
    }

    public Object getSelf() {
        return (Object) this;
    }

    public boolean isSynchronized() {
        return true;
    }
}
