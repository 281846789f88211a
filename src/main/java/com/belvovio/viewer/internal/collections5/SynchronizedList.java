package com.belvovio.viewer.internal.collections5;

import com.belvovio.viewer.internal.shared.port.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shared.port.runtime.internal.arrays.Array;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric;
import com.belvovio.viewer.internal.shared.port.runtime.internal.collections.IList;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ValueCollection;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.shared.port.runtime.system.collections.generic.ICollection;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * List wrapper that exposes a sync root and non-generic collection views.
 */
@Marker
public class SynchronizedList<T> implements ICollection<T>
{
    /**
     * Backing collection. Every read and write of this wrapper is forwarded to it, so it holds the
     * only copy of the elements.
     */
    private ICollection<T> items;

    public SynchronizedList()
    {
        // The sync root is taken from the new list so that this wrapper and its backing list lock
        // on the same object.
        ObjectList<T> list = new ObjectList<T>();
        this.syncRoot = list.getSyncRoot();
        items = list;
    }

    /**
     * The sync root is left null here and is resolved on first request by resolveSyncRoot.
     */
    public SynchronizedList(ICollection<T> list)
    {
        if (list == null)
            throw new ArgumentNullException("list");

        items = list;
    }


    /**
     * <see cref="M:System.Collections.Generic.IList`1.Add(`0)"/> override.
     *
     * @param item The object to add to the list.
     */
    public void addItem(T item)
    {
        // Appends by routing through insertItem at the current size, so a subclass that overrides
        // insertItem also sees every add.
        insertItem(items.size(), item);
    }

    /**
     * <see cref="M:System.Collections.Generic.IList`1.Clear()"/> override.
     */
    public void clear()
    {
        items.clear();
    }

    /**
     * <see cref="M:System.Collections.Generic.IList`1.Contains(`0)"/> override.
     *
     * @param item item to check.
     * @return true if item found.
     */
    public boolean containsItem(T item)
    {
        return items.containsItem(item);
    }

    /**
     * <see cref="M:System.Collections.Generic.IList`1.CopyTo(`0[],System.Int32)"/> override.
     *
     * @param array      The one-dimensional <see cref="T:System.Array"/> that
     *                   is the destination of the elements
     *                   copied from.
     *                   <see cref="T:System.Collections.Generic.List`1"/>.
     *                   The <see cref="T:System.Array"/> must have zero-based indexing.
     * @param arrayIndex The zero-based index in the array at which copying begins.
     */
    public void copyToTArray(T[] array, int arrayIndex)
    {
        items.copyToTArray(array, arrayIndex);
    }

    /**
     * <see cref="M:System.Collections.Generic.IList`1.GetEnumerator()"/> override.
     */
    public Enumerator<T> iterator()
    {
        return items.iterator();
    }

    /**
     * Gets the inner list accessible for successors.
     */
    protected ICollection<T> get_Items()
    {
        return items;
    }

    /**
     * <see cref="M:System.Collections.Generic.IList`1.Remove(`0)"/> override.
     *
     * @param item object to remove.
     */
    public boolean removeItem(T item)
    {
        // Removal goes through indexOfItem and removeAt rather than the backing removeItem, so
        // overrides of removeAt, such as the key bookkeeping in KeyedCollection, run. An absent
        // item returns false and leaves the list unchanged.
        int index = indexOfItem(item);
        if (index == -1)
            return false;
        removeAt(index);
        return true;
    }

    /**
     * <see cref="M:System.Collections.Generic.IList`1.IndexOf(`0)"/> override.
     *
     * @param item The object to locate in the <see cref="T:System.Collections.Generic.List`1"/>.
     */
    public int indexOfItem(T item)
    {
        return items.indexOfItem(item);
    }

    /**
     * <see cref="M:System.Collections.Generic.IList`1.Insert(System.Int32,`0)"/> override.
     *
     * @param index The zero-based index at which <paramref name="item"/> should be inserted.
     * @param item  The object to insert into the <see cref="T:System.Collections.Generic.List`1"/>.
     */
    public void insertItem(int index, T item)
    {
        items.insertItem(index, item);
    }

    /**
     * <see cref="M:System.Collections.Generic.IList`1.RemoveAt(System.Int32)"/> override.
     *
     * @param index The zero-based index of the item to remove.
     */
    public void removeAt(int index)
    {
        items.removeAt(index);
    }

    /**
     * <see cref="P:System.Collections.Generic.IList`1.Count"/> override.
     */
    public int size()
    {
        return items.size();
    }


    /**
     * <see cref="P:System.Collections.IList.Item(System.Int32)"/> override
     * to get an object at the specified index.
     */
    public T get_Item(int index)
    {
        return items.get_Item(index);
    }

    /**
     * <see cref="P:System.Collections.IList.Item(System.Int32)"/> override
     * to set an object at the specified index.
     */
    public void set_Item(int index, T value)
    {
        // Forwards to the overridable setItem so subclasses see every replacement.
        setItem(index, value);
    }

    /**
     * Placeholder for <see cref="P:System.Collections.IList.Item(System.Int32)"/> setter.
     * Puts object to the specified index.
     *
     * @param index The zero-based index of the object to replace.
     * @param item  The new value for the object.
     */
    protected void setItem(int index, T item)
    {
        items.set_Item(index, item);
    }

    /**
     * <see cref="P:System.Collections.IList.IsReadOnly"/>
     * override. Indicates whether the contents of this
     * collection can be modified.
     */
    public boolean isReadOnly()
    {
        return items.isReadOnly();
    }


    private final Object lock = new Object();
    private Object syncRoot;

    public Object getSyncRoot()
    {
        return resolveSyncRoot();
    }

    /**
     * If the backing collection is a ValueCollection, its sync root is reused. Otherwise a private
     * object is created once. The second null check inside the lock stops a thread that waited on
     * the lock from replacing an object another thread already installed.
     */
    private Object resolveSyncRoot()
    {
        if (this.syncRoot == null)
        {
            ValueCollection c = TypeHelper.tryCast(items, ValueCollection.class);
            if (c != null)
                this.syncRoot = c.getSyncRoot();
            else
            {
                synchronized (this.lock)
                {
                    if (this.syncRoot == null)
                        this.syncRoot = new Object();
                }
            }
        }
        return this.syncRoot;
    }

    public ValueCollection getICollection()
    {
        // Each call returns a new live view over the backing collection, not a snapshot. It
        // reports isSynchronized as false, so callers must lock on getSyncRoot themselves.
        ValueCollection list = new ValueCollection()
        {
            public int size()
            {
                return items.size();
            }

            public boolean isSynchronized()
            {
                return false;
            }

            public Object getSyncRoot()
            {
                return resolveSyncRoot();
            }

            public void copyTo(Array array, int index)
            {
                items.copyToTArray((T[]) (Object[]) Array.toObjectArray(array), index);
            }

            public IEnumeratorGeneric iterator()
            {
                return items.iterator();
            }
        };
        return list;
    }


    public IList getIList()
    {
        // Each call returns a new live view. Except for copyTo, its operations call the backing
        // collection directly rather than this wrapper's insertItem, removeAt or setItem, so
        // subclass overrides of those methods do not run for writes made through it.
        IList list = new IList()
        {
            public boolean isFixedSize()
            {
                return false;
            }

            public boolean isReadOnly()
            {
                return items.isReadOnly();
            }

            public Object get_Item(int index)
            {
                return items.get_Item(index);
            }

            public void set_Item(int index, Object value)
            {
                items.set_Item(index, (T) value);
            }

            public int add(Object value)
            {
                // The size read before the add is returned as the new element's index. With 3
                // elements, add returns 3.
                int index = items.size();
                items.addItem((T) value);
                return index;
            }

            // The boolean result of the removal is discarded, so a missing value is silently
            // ignored.
            public void remove(Object value)
            {
                items.removeItem((T) value);
            }

            public void insert(int index, Object value)
            {
                items.insertItem(index, (T) value);
            }

            public void removeAt(int index)
            {
                items.removeAt(index);
            }

            public void clear()
            {
                items.clear();
            }

            public boolean contains(Object value)
            {
                return items.containsItem((T) value);
            }

            public int indexOf(Object value)
            {
                return items.indexOfItem((T) value);
            }

            public int size()
            {
                return items.size();
            }

            public boolean isSynchronized()
            {
                return false;
            }

            public Object getSyncRoot()
            {
                return resolveSyncRoot();
            }

            public void copyTo(Array array, int index)
            {
                SynchronizedList.this.copyToTArray((T[]) (Object[]) Array.toObjectArray(array), index);
            }

            public IEnumeratorGeneric iterator()
            {
                return items.iterator();
            }
        };
        return list;
    }

}
