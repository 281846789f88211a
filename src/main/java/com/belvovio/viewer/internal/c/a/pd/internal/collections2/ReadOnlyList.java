/*
 * Wraps another IGenericList and exposes it read-only. Lookups, size, iteration, indexed reads and
 * array copies go straight to the wrapped list, while every mutating method, typed or
 * Object-based, throws NotSupportedException3. Only a reference is stored, so changes made to the
 * wrapped list through other references show up through this view.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.collections2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

@MarkerAttribute
public class ReadOnlyList<T> implements IGenericList<T> {

    /**
     * The wrapped list. It is assigned only in the constructor and is never null after it.
     */
    private IGenericList<T> inner;

    /**
     * Rejects a null list up front so the delegating methods never dereference null.
     */
    public ReadOnlyList(IGenericList<T> list) {
        if (list == null) {
            throw new ArgumentNullException2("list");
        }

        this.inner = list;
    }

    @Override
    public void addItem(T value) {
        throw new NotSupportedException3();
    }

    @Override
    public void clear() {
        throw new NotSupportedException3();
    }

    @Override
    public boolean containsItem(T value) {
        return this.inner.containsItem(value);
    }

    @Override
    public void copyToTArray(T[] array, int index) {
        this.inner.copyToTArray(array, index);
    }

    @Override
    public Enumerator<T> iterator() {
        return this.inner.iterator();
    }

    @Override
    public int indexOfItem(T value) {
        return this.inner.indexOfItem(value);
    }

    @Override
    public void insertItem(int index, T value) {
        throw new NotSupportedException3();
    }

    @Override
    public boolean removeItem(T value) {
        throw new NotSupportedException3();
    }

    @Override
    public void removeAt(int index) {
        throw new NotSupportedException3();
    }

    @Override
    public int size() {
        return this.inner.size();
    }

    /**
     * Gives subclasses direct access to the wrapped list, bypassing the read-only guards of this
     * class.
     */
    protected IGenericList<T> getInner() {
        return this.inner;
    }

    @Override
    public T get_Item(int index) {
        return this.inner.get_Item(index);
    }

    @Override
    public void set_Item(int index, T value) {
        throw new NotSupportedException3();
    }

    /**
     * Always true here, whatever the wrapped list itself reports.
     */
    @Override
    public boolean isReadOnly() {
        return true;
    }

    public int addObject(Object value) {
        throw new NotSupportedException3();
    }

    public void insertObject(int index, Object value) {
        throw new NotSupportedException3();
    }

    public void removeObject(Object value) {
        throw new NotSupportedException3();
    }

    public boolean isFixedSize() {
        return false;
    }

    /**
     * The wrapper itself serves as the sync root, not any root the wrapped list may have.
     */
    public Object getSyncRoot() {
        return this;
    }

    public boolean isSynchronized() {
        return true;
    }
}
