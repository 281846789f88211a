/*
 * Forwards every EffectCollection operation to a wrapped collection, which by default is a new
 * ItemList. Adds, removals and indexed sets go through insertItem, removeAt and setItem, so a
 * subclass that overrides those three sees each change made through the typed methods.
 * getICollection and getIList give untyped views over the same wrapped collection. All three share
 * one lock object, chosen by resolveSyncRoot.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.Collection2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.GenericIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.IList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class CollectionWrapper<T> implements EffectCollection<T> {

    /**
     * The backing store where every read and write ends up; subclasses reach it through get_Items.
     */
    private EffectCollection<T> items;
    /**
     * Stays null until resolveSyncRoot fills it, except in the no-argument constructor, which
     * takes it from the new ItemList.
     */
    private Object syncRoot;
    /**
     * Guards only the lazy creation of the fallback sync root.
     */
    private final Object syncLock = new Object();

    public CollectionWrapper() {
        ItemList<T> list = new ItemList<>();
        syncRoot = list.getSyncRoot();
        items = list;
    }

    public CollectionWrapper(EffectCollection<T> list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }
        // This constructor leaves syncRoot null, so the first getSyncRoot call takes it from the
        // given list.
        items = list;
    }

    @Override
    public void addItem(T item) {
        // Appending is an insert at the current size, so an overridden insertItem also checks
        // plain adds; with 3 items the new one goes to index 3.
        insertItem(this.items.size(), item);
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
    public Enumerator<T> iterator() {
        return items.iterator();
    }

    protected EffectCollection<T> get_Items() {
        return items;
    }

    @Override
    public boolean removeItem(T item) {
        // Lookup and removal are kept separate so that an overridden removeAt still runs; -1 means
        // the item is absent and nothing changes.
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
    public T get_Item(int index) {
        return items.get_Item(index);
    }

    @Override
    public void set_Item(int index, T value) {
        // Routed through the protected setItem so subclasses can check or index the replacement
        // before it is stored.
        setItem(index, value);
    }

    protected void setItem(int index, T value) {
        items.set_Item(index, value);
    }

    @Override
    public boolean isReadOnly() {
        return items.isReadOnly();
    }

    public Object getSyncRoot() {
        return resolveSyncRoot();
    }

    // Uses the wrapped collection's sync root when it has one, else a lazily created lock object.
    private Object resolveSyncRoot() {
        if (syncRoot == null) {
            // A null result means the wrapped collection has no sync root of its own to share.
            Collection2 collection = TypeHelper.as(items, Collection2.class);
            if (collection != null) {
                syncRoot = collection.getSyncRoot();
            } else {
                // The second null test under syncLock lets only one racing thread install the
                // fallback object.
                synchronized (syncLock) {
                    if (syncRoot == null) {
                        syncRoot = new Object();
                    }
                }
            }
        }

        return syncRoot;
    }

    public Collection2 getICollection() {
        // Each call builds a new adapter with no state of its own; it reads the wrapper's items
        // field on every call, so it follows later changes to the collection.
        return new Collection2() {
            public GenericIterator iterator() {
                return items.iterator();
            }

            public boolean isSynchronized() {
                return false;
            }

            public Object getSyncRoot() {
                return resolveSyncRoot();
            }

            public int size() {
                return items.size();
            }

            public void copyTo(ArrayUtils array, int index) {
                // The untyped array is unwrapped and cast to T[] before the typed copy.
                items.copyToTArray((T[]) ArrayUtils.unwrap(array), index);
            }
        };
    }

    public IList getIList() {
        // Each method here calls the wrapped collection directly, so subclass overrides of
        // insertItem, removeAt or setItem do not run for changes made through this view; only
        // copyTo goes through the wrapper's own copyToTArray.
        return new IList() {
            public boolean isFixedSize() {
                return false;
            }

            public boolean isReadOnly() {
                return items.isReadOnly();
            }

            public Object get_Item(int index) {
                return items.get_Item(index);
            }

            public void set_Item(int index, Object v) {
                items.set_Item(index, (T) v);
            }

            public int add(Object value) {
                // The size is read before adding, so the result is the new item's index when
                // addItem appends: with 5 items it returns 5.
                int pos = items.size();
                items.addItem((T) value);
                return pos;
            }

            public void remove(Object value) {
                items.removeItem((T) value);
            }

            public void insert(int index, Object v) {
                items.insertItem(index, (T) v);
            }

            public void removeAt(int index) {
                items.removeAt(index);
            }

            public void clear() {
                items.clear();
            }

            public boolean contains(Object item) {
                return items.containsItem((T) item);
            }

            public int indexOf(Object item) {
                return items.indexOfItem((T) item);
            }

            public int size() {
                return items.size();
            }

            public boolean isSynchronized() {
                return false;
            }

            public Object getSyncRoot() {
                return resolveSyncRoot();
            }

            public void copyTo(ArrayUtils array, int index) {
                copyToTArray((T[]) ArrayUtils.unwrap(array), index);
            }

            public GenericIterator iterator() {
                return items.iterator();
            }
        };
    }
}
