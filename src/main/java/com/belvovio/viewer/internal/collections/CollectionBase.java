package com.belvovio.viewer.internal.collections;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

import java.util.Iterator;

/**
 * Provides the abstract base class for a strongly typed non-generic collection.
 */
@ArrayMarker
public abstract class CollectionBase
        implements Collection
{

    /**
     * Created lazily by getInnerList, so all access must go through that method and not through
     * this field.
     */
    private ObjectArrayList innerList;

    /**
     * Gets the number of elements contained in the CollectionBase instance.
     *
     * @return The number of elements contained in the CollectionBase instance.
     */
    public int size()
    {
        return getInnerList().size();
    }

    public BaseIterator getEnumerator()
    {
        return getInnerList().getEnumerator();
    }

    /**
     * Removes all objects from the CollectionBase instance.
     */
    public void clear()
    {
        // If onClear throws, the list is left untouched. If onClearComplete throws, the list is
        // already empty.
        this.onClear();
        getInnerList().clear();
        this.onClearComplete();
    }

    protected CollectionBase()
    {

    }

    /**
     * Gets the list of elements contained in the CollectionBase instance.
     *
     * @return The list that holds the elements of the collection.
     */
    protected ObjectArrayList getInnerList()
    {
        if (this.innerList == null)
        {
            this.innerList = new ObjectArrayList();
        }
        return this.innerList;
    }

    /**
     * Called before the collection is cleared.
     */
    protected void onClear()
    {

    }

    /**
     * Called after the collection is cleared.
     */
    protected void onClearComplete()
    {

    }

    /**
     * Called before a value is inserted.
     */
    protected void onInsert(int index, Object value)
    {

    }

    /**
     * Called after a value is inserted.
     */
    protected void onInsertComplete(int index, Object value)
    {

    }

    /**
     * Checks that a value is not null before it is added.
     *
     * @param value The value to check.
     */
    protected void validate(Object value)
    {
        // add calls this first, so add never stores null unless a subclass overrides it.
        if (null == value)
        {
            throw new ArgumentNullException2("CollectionBase.OnValidate: Invalid parameter value passed to method: null");
        }
    }

    /**
     * Copies the elements of the CollectionBase instance to an Array, starting at a particular Array index.
     *
     * @param array An one-dimensional Array that is the destination of the elements copied from the collection.
     *      The Array must have zero-based indexing.
     * @param index The zero-based index in array at which copying begins.
     */
    public void copyTo(SystemArray array, int index)
    {
        this.getInnerList().copyTo(array, index);
    }

    /**
     * Gets an object that can be used to synchronize access to the CollectionBase instance.
     *
     * @return An object that can be used to synchronize access to the CollectionBase instance.
     */
    public Object getSyncRoot()
    {
        // Locking this object locks the same object as the inner list.
        return this.getInnerList().getSyncRoot();
    }

    /**
     * Adds an object to the end of the CollectionBase instance.
     *
     * @param value The Object to be added to the end of the CollectionBase instance.
     * @return The index of the added Object.
     */
    public int add(Object value)
    {
        // Order matters: validate, onInsert, store, onInsertComplete. An exception before the
        // store leaves the list unchanged.
        this.validate(value);
        // The new element's index is the size before adding. Example: with 3 elements it lands at
        // 3.
        int index = this.getInnerList().size();
        this.onInsert(index, value);
        this.getInnerList().add(value);
        try
        {
            this.onInsertComplete(index, value);
        }
        catch (RuntimeException ex)
        {
            // Rolls the insert back so a failed completion hook leaves the list as it was, then
            // rethrows.
            this.getInnerList().removeAt(index);
            throw ex;
        }
        return index;
    }

    /**
     * Determines whether an element is in the CollectionBase instance.
     *
     * @param value The Object to locate in the CollectionBase instance.
     * @return true if value is found in the CollectionBase instance; otherwise, false.
     */
    public boolean contains(Object value)
    {
        return this.getInnerList().contains(value);
    }

    /**
     * Gets the element at the specified index of the CollectionBase instance.
     *
     * @param index The index of the element to get.
     * @return The element at the specified index of the CollectionBase instance.
     */
    public Object getItem(int index)
    {
        return this.getInnerList().getItem(index);
    }

    public Iterator iterator()
    {
        return this.getEnumerator();
    }
}
