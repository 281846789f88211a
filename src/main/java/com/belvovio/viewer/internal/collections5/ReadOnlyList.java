package com.belvovio.viewer.internal.collections5;

import com.belvovio.viewer.internal.shared.port.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shared.port.runtime.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.shared.port.runtime.system.collections.generic.ICollection;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * Implementation of readonly list wrapper.
 */
@Marker
public class ReadOnlyList<T> implements ICollection<T>
{
    /**
     * The wrapped collection is not copied. Changes made to it elsewhere are visible through this
     * wrapper.
     */
    private ICollection<T> list;

    /**
     * Initializes a new instance of <see cref="T:ReadOnlyList`1" /> class.
     *
     * @param list List to provide to read only access.
     */
    public ReadOnlyList(ICollection<T> list)
    {
        // A null list is rejected here, so every delegating call below has a target.
        if (list == null)
            throw new ArgumentNullException("list");

        this.list = list;
    }

    /**
     * <see cref="M:IList`1.Add(`0)" /> override, fails.
     *
     * @param item The object to add to the collection.
     */
    public void addItem(T item)
    {
        // Every mutator of this wrapper throws NotSupportedException. Only the reading methods
        // delegate.
        throw new NotSupportedException();
    }

    /**
     * <see cref="M:IList`1.Clear()" /> override, fails.
     */
    public void clear()
    {
        throw new NotSupportedException();
    }

    /**
     * <see cref="M:IList`1.Contains(`0)" /> override.
     *
     * @return true if contained.
     */
    public boolean containsItem(T value)
    {
        return list.containsItem(value);
    }

    /**
     * <see cref="M:IList`1.CopyTo(`0[],System.Int32)" /> override.
     *
     * @param array      The one-dimensional <see cref="T:System.Array" />
     *                   that is the destination of the elements copied from <see
     *                   cref="T:List`1" />.
     *                   The <see cref="T:System.Array" /> must have zero-based indexing.
     * @param arrayIndex The zero-based index in array at which copying begins.
     */
    public void copyToTArray(T[] array, int arrayIndex)
    {
        list.copyToTArray(array, arrayIndex);
    }

    /**
     * <see cref="M:IList`1.GetEnumerator()" /> override.
     */
    public Enumerator<T> iterator()
    {
        return list.iterator();
    }

    /**
     * <see cref="M:IList`1.IndexOf(`0)" /> override.
     *
     * @param value Object to get index for.
     * @return Zero-based index value if contained.
     */
    public int indexOfItem(T value)
    {
        return list.indexOfItem(value);
    }

    /**
     * <see cref="M:IList`1.Insert(System.Int32,`0)" /> override, fails.
     *
     * @param index The zero-based index at which <paramref name="item" /> should be inserted.
     */
    public void insertItem(int index, T item)
    {
        throw new NotSupportedException();
    }

    /**
     * <see cref="M:IList`1.Remove(`0)" /> override, fails.
     */
    public boolean removeItem(T item)
    {
        throw new NotSupportedException();
    }

    /**
     * <see cref="M:IList`1.RemoveAt(System.Int32)" /> override, fails.
     *
     * @param index The zero-based index of the item to remove.
     */
    public void removeAt(int index)
    {
        throw new NotSupportedException();
    }

    /**
     * <see cref="P:IList`1.Count" /> override.
     */
    public int size()
    {
        return list.size();
    }

    /**
     * Gets the inner list accessible for successors.
     */
    protected ICollection<T> getList()
    {
        // Gives subclasses the wrapped collection itself, which is not read-only.
        return list;
    }

    /**
     * <see cref="P:IList`1.Item(System.Int32)" /> override.
     */
    public T get_Item(int index)
    {
        return list.get_Item(index);
    }

    /**
     * <see cref="P:IList`1.Item(System.Int32)" /> override, fails.
     */
    public void set_Item(int index, T value)
    {
        throw new NotSupportedException();
    }


    /**
     * Indicates that this list is always read-only.
     */
    public boolean isReadOnly()
    {
        // Returns true whatever the wrapped collection reports.
        return true;
    }

    /**
     * The non-generic indexOf, insert and remove all throw. Lookups must use indexOfItem.
     */
    public int indexOf(Object value)
    {
        throw new com.belvovio.viewer.internal.shared.port.runtime.internal.Exceptions.NotSupportedException();
    }

    public void insert(int index, Object item)
    {
        throw new com.belvovio.viewer.internal.shared.port.runtime.internal.Exceptions.NotSupportedException();
    }

    public void remove(Object value)
    {
        throw new com.belvovio.viewer.internal.shared.port.runtime.internal.Exceptions.NotSupportedException();
    }

    public boolean isSynchronized()
    {
        return false;
    }

    public Object getSyncRoot()
    {
        // The wrapper itself is the sync root, not the wrapped list's root, so locking on it does
        // not coordinate with code that locks on the wrapped list.
        return this;
    }


    public boolean isFixedSize()
    {
        return true;
    }
}
