/*
 * Wraps an IGenericList and passes each list operation through to it. Adds, removes and indexer
 * writes are routed through overridable methods so subclasses can intercept them: addItem goes
 * through insertItem at the end, removeItem through indexOfItem and removeAt, and set_Item through
 * the protected setItem. A subclass that overrides insertItem, removeAt, setItem and clear
 * therefore sees each change made through this class's own methods. getICollection and getIList
 * return non-generic views over the same backing list, and all of them share one lazily resolved
 * sync root.
 */
package com.belvovio.viewer.internal.core.common.ps.internal.objectmodel;

import com.belvovio.viewer.internal.core.common.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.ps.internal.collections.ICollection;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IEnumerator2;
import com.belvovio.viewer.internal.core.common.ps.internal.collections.IList;
import com.belvovio.viewer.internal.core.common.ps.platform.collections.generic.IGenericList;
import com.belvovio.viewer.internal.core.common.ps.platform.PublicApi;

@PublicApi
public class CollectionWrapper<T> implements IGenericList<T> {
    /**
     * The backing list is never null: one constructor creates it and the other rejects null.
     */
    private IGenericList<T> items;

    public CollectionWrapper() {
        // The default constructor backs the wrapper with a new GenericList and adopts that list's
        // sync root up front rather than lazily.
        com.belvovio.viewer.internal.core.common.ps.platform.collections.generic.GenericList list = new com.belvovio.viewer.internal.core.common.ps.platform.collections.generic.GenericList<>();

        this.syncRoot = list.getSyncRoot();
        items = list;
    }

    /**
     * Wraps the given list by reference, so changes made to it elsewhere show through here; the
     * sync root is resolved on first request.
     */
    public CollectionWrapper(IGenericList<T> list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }

        this.items = list;
    }

    @Override
    public void addItem(T item) {
        // Appending is an insert at index size(), so a subclass that overrides insertItem also
        // sees appends.
        insertItem(items.size(), item);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean containsItem(T item) {
        return items.containsItem(item);
    }

    @Override
    public void copyToTArray(T[] array, int arrayIndex) {
        items.copyToTArray(array, arrayIndex);
    }

    @Override
    public com.belvovio.viewer.internal.core.common.ps.platform.collections.generic.IGenericIterator<T> iterator() {
        return items.iterator();
    }

    /**
     * Hands subclasses the backing list directly; changes made through it skip the overridable
     * insert, remove and set methods.
     */
    protected IGenericList<T> get_Items() {
        return items;
    }

    @Override
    public boolean removeItem(T item) {
        // Removal goes through indexOfItem and removeAt rather than the backing list's own remove,
        // so an overridden removeAt runs; false is returned when the item is absent.
        int index = indexOfItem(item);
        if (index == -1) {
            return false;
        }

        removeAt(index);
        return true;
    }

    @Override
    public int indexOfItem(T item) {
        return items.indexOfItem(item);
    }

    @Override
    public void insertItem(int index, T item) {
        items.insertItem(index, item);
    }

    @Override
    public void removeAt(int index) {
        items.removeAt(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public T get_Item(int i) {
        return items.get_Item(i);
    }

    @Override
    public void set_Item(int i, T value) {
        // Forwards to the protected setItem, the hook that subclasses override to check or track
        // replaced items.
        setItem(i, value);
    }

    protected void setItem(int index, T item) {
        items.set_Item(index, item);
    }

    @Override
    public boolean isReadOnly() {
        return items.isReadOnly();
    }

    /**
     * Filled lazily by resolveSyncRoot unless the default constructor already set it.
     */
    private Object syncRoot;
    /**
     * Guards only the creation of a fresh lock object when the backing list offers no sync root of
     * its own.
     */
    private final Object syncLock = new Object();

    public Object getSyncRoot() {
        return resolveSyncRoot();
    }

    // Uses the wrapped collection's sync root when it has one, otherwise creates one lazily.
    private Object resolveSyncRoot() {
        if (syncRoot == null) {
            // If the backing list also implements ICollection, its sync root is shared, so both
            // lock on the same object.
            ICollection syncList = com.belvovio.viewer.internal.core.common.ps.internal.helpers.TypeHelper.tryCast(items, ICollection.class);
            if (syncList != null) {
                syncRoot = syncList.getSyncRoot();
            } else {
                // The double check inside the lock keeps two threads from each installing a
                // different fresh root.
                synchronized (syncLock) {
                    if (syncRoot == null) {
                        syncRoot = new Object();
                    }
                }
            }
        }
        return syncRoot;
    }

    /**
     * Each call builds a new non-generic view that reads the backing list directly, reports itself
     * unsynchronized and shares this wrapper's sync root.
     */
    public ICollection getICollection() {
        return new ICollection() {
            @Override
            public int size() {
                return items.size();
            }

            @Override
            public boolean isSynchronized() {
                return false;
            }

            @Override
            public Object getSyncRoot() {
                return resolveSyncRoot();
            }

            @Override
            public void copyTo(com.belvovio.viewer.internal.c.a.ps.internal.array.Array2 array, int i) {
                // The Array2 is unwrapped to its underlying array and cast to T[] before the typed
                // copy.
                items.copyToTArray((T[]) com.belvovio.viewer.internal.c.a.ps.internal.array.Array2.unwrap(array), i);
            }

            @Override
            public IEnumerator2 iterator() {
                return items.iterator();
            }
        };
    }

    /**
     * Each call builds a new non-generic list view whose reads and writes go straight to the
     * backing list.
     */
    public IList getIList() {
        return new IList() {
            @Override
            public boolean isFixedSize() {
                return false;
            }

            @Override
            public boolean isReadOnly() {
                return items.isReadOnly();
            }

            @Override
            public Object getItem(int index) {
                return items.get_Item(index);
            }

            @Override
            public void setItem(int index, Object value) {
                items.set_Item(index, value);
            }

            @Override
            public int add(Object value) {
                // The size is read before adding because add must report the new element's
                // position; for example, 3 when the list held 3 items.
                int i = items.size();

                items.addItem(value);
                return i;
            }

            @Override
            public void remove(Object value) {
                items.removeItem(value);
            }

            @Override
            public void insert(int index, Object value) {
                items.insertItem(index, value);
            }

            @Override
            public void removeAt(int index) {
                items.removeAt(index);
            }

            @Override
            public void clear() {
                items.clear();
            }

            @Override
            public boolean contains(Object value) {
                return items.containsItem(value);
            }

            @Override
            public int indexOf(Object value) {
                return items.indexOfItem(value);
            }

            @Override
            public int size() {
                return items.size();
            }

            @Override
            public boolean isSynchronized() {
                return false;
            }

            @Override
            public Object getSyncRoot() {
                return resolveSyncRoot();
            }

            @Override
            public void copyTo(com.belvovio.viewer.internal.c.a.ps.internal.array.Array2 array, int i) {
                // Unlike the ICollection view, this copy goes through the wrapper's own
                // copyToTArray, so a subclass override of it applies.
                CollectionWrapper.this.copyToTArray((T[]) com.belvovio.viewer.internal.c.a.ps.internal.array.Array2.unwrap(array), i);
            }

            @Override
            public IEnumerator2 iterator() {
                return items.iterator();
            }
        };
    }
}
