/*
 * Wraps an IGenericList, a new GenericList by default, and forwards every list operation to it
 * without taking a lock; the only synchronized block guards the lazy creation of a sync-root
 * object. addItem and removeItem are built from insertItem, indexOfItem and removeAt, and set_Item
 * goes through the overridable setItem. getICollection and getIList build anonymous CollectionView
 * and ListView adapters over the same inner list. Both adapters report isSynchronized as false and
 * share one sync root with this wrapper.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.collections2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CollectionView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ListView;

@MarkerAttribute
public class SynchronizedList<T> implements IGenericList<T> {

    /**
     * The list all operations act on. It is assigned only in a constructor.
     */
    private IGenericList<T> inner;
    /**
     * Cached sync root. The no-argument constructor sets it up front; otherwise resolveSyncRoot
     * fills it on first use.
     */
    private Object syncRoot;
    /**
     * Private monitor used only while creating a fallback sync root. It is kept distinct from the
     * root that getSyncRoot returns.
     */
    private Object lock = new Object();

    /**
     * Stores the new GenericList's sync root up front instead of leaving it to resolveSyncRoot.
     */
    public SynchronizedList() {
        GenericList<T> genericList = new GenericList<T>();
        this.syncRoot = genericList.getSyncRoot();
        this.inner = genericList;
    }

    /**
     * Leaves syncRoot null, so the first getSyncRoot call derives it from the wrapped list.
     */
    public SynchronizedList(IGenericList<T> list) {
        if (list == null) {
            throw new ArgumentNullException2("list");
        }

        this.inner = list;
    }

    @Override
    public void addItem(T value) {
        // Appends by inserting at the current size, so a subclass that overrides insertItem also
        // sees adds.
        this.insertItem(this.inner.size(), value);
    }

    @Override
    public void clear() {
        this.inner.clear();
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

    protected IGenericList<T> get_Items() {
        return this.inner;
    }

    @Override
    public boolean removeItem(T value) {
        // Removes by the position that indexOfItem reports. A result of -1 means the value is
        // absent, and the list is left unchanged. Both steps go through this class's overridable
        // methods.
        int index = this.indexOfItem(value);
        if (index == -1) {
            return false;
        }

        this.removeAt(index);
        return true;
    }

    @Override
    public int indexOfItem(T value) {
        return this.inner.indexOfItem(value);
    }

    @Override
    public void insertItem(int index, T value) {
        this.inner.insertItem(index, value);
    }

    @Override
    public void removeAt(int index) {
        this.inner.removeAt(index);
    }

    @Override
    public int size() {
        return this.inner.size();
    }

    @Override
    public T get_Item(int index) {
        return this.inner.get_Item(index);
    }

    @Override
    public void set_Item(int index, T value) {
        // Routed through protected setItem so subclasses can intercept indexed writes.
        this.setItem(index, value);
    }

    protected void setItem(int index, T value) {
        this.inner.set_Item(index, value);
    }

    @Override
    public boolean isReadOnly() {
        return this.inner.isReadOnly();
    }

    public Object getSyncRoot() {
        return this.resolveSyncRoot();
    }

    /**
     * Resolves the root once and caches it. An inner list that is a CollectionView supplies its
     * own root. Otherwise a fresh Object is created under the private lock, with a second null
     * check so that only the first thread to enter creates it.
     */
    private Object resolveSyncRoot() {
        if (this.syncRoot == null) {
            // A null result from tryCast sends control to the fallback branch.
            CollectionView collection = TypeHelper.<CollectionView>tryCast(this.inner, CollectionView.class);
            if (collection != null) {
                this.syncRoot = collection.getSyncRoot();
            } else {
                synchronized (this.lock) {
                    if (this.syncRoot == null) {
                        this.syncRoot = new Object();
                    }
                }
            }
        }

        return this.syncRoot;
    }

    /**
     * Builds a new non-generic CollectionView adapter on each call. Its members read the inner
     * list live, so it reflects later changes.
     */
    public CollectionView getICollection() {
        return new CollectionView() {
            @Override
            public int size() {
                return SynchronizedList.this.inner.size();
            }

            @Override
            public boolean isSynchronized() {
                return false;
            }

            @Override
            public Object getSyncRoot() {
                return SynchronizedList.this.resolveSyncRoot();
            }

            @Override
            public void copyTo(ArrayUtil array, int index) {
                // Converts the ArrayUtil to an Object[] and passes it on as T[]. The cast to a
                // type-parameter array is unchecked and does no element-type check here.
                SynchronizedList.this.inner.copyToTArray(((T[]) ((Object[]) ((Object[]) ArrayUtil.toObjectArray(array)))), index);
            }

            @Override
            public ElementIterator iterator() {
                return SynchronizedList.this.inner.iterator();
            }
        };
    }

    /**
     * Builds a new non-generic ListView adapter on each call. Object arguments are cast to T,
     * unchecked, before being forwarded to the inner list.
     */
    public ListView getIList() {
        return new ListView() {
            @Override
            public boolean isFixedSize() {
                return false;
            }

            @Override
            public boolean isReadOnly() {
                return SynchronizedList.this.inner.isReadOnly();
            }

            @Override
            public Object get_Item(int index) {
                return (Object) SynchronizedList.this.inner.get_Item(index);
            }

            @Override
            public void set_Item(int index, Object value) {
                SynchronizedList.this.inner.set_Item(index, (T) value);
            }

            @Override
            public int addItem(Object value) {
                // Reads the size before adding, so on a three-item list this returns 3.
                int index = SynchronizedList.this.inner.size();
                SynchronizedList.this.inner.addItem((T) value);
                return index;
            }

            @Override
            public void removeItem(Object value) {
                // The inner list's boolean result is dropped, because this removeItem returns
                // nothing.
                SynchronizedList.this.inner.removeItem((T) value);
            }

            @Override
            public void insertItem(int index, Object value) {
                SynchronizedList.this.inner.insertItem(index, (T) value);
            }

            @Override
            public void removeAt(int index) {
                SynchronizedList.this.inner.removeAt(index);
            }

            @Override
            public void clear() {
                SynchronizedList.this.inner.clear();
            }

            @Override
            public boolean contains(Object value) {
                return SynchronizedList.this.inner.containsItem((T) value);
            }

            @Override
            public int indexOf(Object value) {
                return SynchronizedList.this.inner.indexOfItem((T) value);
            }

            @Override
            public int size() {
                return SynchronizedList.this.inner.size();
            }

            @Override
            public boolean isSynchronized() {
                return false;
            }

            @Override
            public Object getSyncRoot() {
                return SynchronizedList.this.resolveSyncRoot();
            }

            @Override
            public void copyTo(ArrayUtil array, int index) {
                // Unlike the CollectionView adapter, this copy goes through the wrapper's
                // copyToTArray, which forwards to the same inner method.
                SynchronizedList.this.copyToTArray(((T[]) ((Object[]) ((Object[]) ArrayUtil.toObjectArray(array)))), index);
            }

            @Override
            public ElementIterator iterator() {
                return SynchronizedList.this.inner.iterator();
            }
        };
    }
}
