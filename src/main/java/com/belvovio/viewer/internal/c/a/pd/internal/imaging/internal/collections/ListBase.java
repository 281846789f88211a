package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/**
 * List whose storage is created on first use. Every change runs a hook before and a hook after it.
 * add, insert and set undo their change if the after-hook throws. clear, removeAt and remove do
 * not undo anything.
 */
@MarkerAttribute
public abstract class ListBase implements Collection2, ElementMap, ListView {
    /**
     * Stays null until first needed unless the capacity constructor ran; always read it through
     * getItems(), which creates it.
     */
    private ObjectArrayList list;

    protected ListBase() {
    }

    protected ListBase(int capacity) {
        this.list = new ObjectArrayList(capacity);
    }

    /// <summary>
    /// Gets the number of elements contained in the <see cref="T:System.Collections.IList" />.
    /// </summary>
    /// 
    /// <returns>
    /// The number of elements contained in the <see cref="T:System.Collections.IList" />.
    /// </returns>
    @Override
    public int size() {
        return this.getItems().size();
    }

    @Override
    public GenericIterator iterator() {
        return this.getItems().iterator();
    }

    /// <summary>
    /// Removes all elements from the <see cref="T:System.Collections.IList" />.
    /// </summary>
    @Override
    public void clear() {
        // If onClearComplete throws, the items are already gone and are not restored.
        this.onClear();
        this.getItems().clear();
        this.onClearComplete();
    }

    /// <summary>
    /// Removes the <see cref="T:System.Collections.IList" /> item at the specified index.
    /// </summary>
    /// <param name="index">The zero-based index of the item to remove.</param>
    @Override
    public void removeAt(int index) {
        // The element is fetched first, so a bad index fails before any hook runs. validate then
        // rejects a null element placed through getItems(), and again nothing has changed yet.
        Object currentValue = this.getItems().get(index);
        this.validate(currentValue);
        this.onRemove(index, currentValue);
        // No rollback here: if onRemoveComplete throws, the element stays removed.
        this.getItems().removeAt(index);
        this.onRemoveComplete(index, currentValue);
    }

    /**
     * Reading or setting capacity also creates the backing list if needed.
     */
    public int getCapacity() {
        if (this.list == null)
            this.list = new ObjectArrayList();
        return this.list.getCapacity();
    }

    public void setCapacity(int value) {
        if (this.list == null)
            this.list = new ObjectArrayList();
        this.list.setCapacity(value);
    }

    protected ObjectArrayList getItems() {
        if (this.list == null)
            this.list = new ObjectArrayList();
        return this.list;
    }

    protected ListView getView() {
        return this;
    }

    protected void onClear() {
    }

    protected void onClearComplete() {
    }

    protected void onInsert(int index, Object value) {
    }

    protected void onInsertComplete(int index, Object value) {
    }

    protected void onRemove(int index, Object value) {
    }

    protected void onRemoveComplete(int index, Object value) {
    }

    protected void onSet(int index, Object oldValue, Object newValue) {
    }

    protected void onSetComplete(int index, Object oldValue, Object newValue) {
    }

    /**
     * Only null is rejected. It runs before any hook, so a rejected value leaves both the list and
     * the hooks untouched. Subclasses may override it to reject more.
     */
    protected void validate(Object value) {
        if (null == value)
            throw new ArgumentNullException("CollectionBase.OnValidate: Invalid parameter value passed to method: null");
    }

    /// <summary>
    /// Copies the elements of the <see cref="T:System.Collections.ICollection" /> to an <see cref="T:System.Array" />, starting at a particular <see cref="T:System.Array" /> index.
    /// </summary>
    /// <param name="array">
    /// The one-dimensional <see cref="T:System.Array" /> that is the destination of the elements copied from <see cref="T:System.Collections.ICollection" />. The <see cref="T:System.Array" /> must have zero-based indexing.
    /// </param>
    /// <param name="index">The zero-based index in <paramref name="array" /> at which copying begins.</param>
    @Override
    public void copyTo(ArrayUtils array, int index) {
        this.getItems().copyTo(array, index);
    }

    /// <summary>
    /// Gets an object that can be used to synchronize access to the <see cref="T:System.Collections.ICollection" />.
    /// </summary>
    /// 
    /// <returns>
    /// An object that can be used to synchronize access to the <see cref="T:System.Collections.ICollection" />.
    /// </returns>
    @Override
    public Object getSyncRoot() {
        return this.getItems().getSyncRoot();
    }

    /// <summary>
    /// Gets a value indicating whether access to the <see cref="T:System.Collections.ICollection" /> is synchronized (thread safe).
    /// </summary>
    /// 
    /// <returns>
    /// true if access to the <see cref="T:System.Collections.ICollection" /> is synchronized (thread safe); otherwise, false.
    /// </returns>
    @Override
    public boolean isSynchronized() {
        return this.getItems().isSynchronized();
    }

    /// <summary>
    /// Adds an item to the <see cref="T:System.Collections.IList" />.
    /// </summary>
    /// <param name="value">
    /// The object to add to the <see cref="T:System.Collections.IList" />.
    /// </param>
    /// 
    /// <returns>
    /// The position into which the new element was inserted.
    /// </returns>
    @Override
    public int add(Object value) {
        this.validate(value);
        // The size before adding is the new element's index. For example, with 3 items the value
        // lands at index 3, and 3 is returned.
        int count = this.getItems().size();
        this.onInsert(count, value);
        this.getItems().add(value);
        // An exception from onInsert propagates before the list changes. One from onInsertComplete
        // removes the just-added element, so the size returns to count.
        try {
            this.onInsertComplete(count, value);
            return count;
        } catch (RuntimeException ex) {
            this.getItems().removeAt(count);
            throw ex;
        }
    }

    /// <summary>
    /// Determines whether the <see cref="T:System.Collections.IList" /> contains a specific value.
    /// </summary>
    /// <param name="value">
    /// The object to locate in the <see cref="T:System.Collections.IList" />.
    /// </param>
    /// 
    /// <returns>
    /// true if the <see cref="T:System.Object" /> is found in the <see cref="T:System.Collections.IList" />; otherwise, false.
    /// </returns>
    @Override
    public boolean contains(Object value) {
        return this.getItems().contains(value);
    }

    /// <summary>
    /// Determines the index of a specific item in the <see cref="T:System.Collections.IList" />.
    /// </summary>
    /// <param name="value">
    /// The object to locate in the <see cref="T:System.Collections.IList" />.
    /// </param>
    /// 
    /// <returns>
    /// The index of value if found in the list; otherwise, -1.
    /// </returns>
    @Override
    public int indexOf(Object value) {
        return this.getItems().indexOf(value);
    }

    /// <summary>
    /// Inserts an item to the <see cref="T:System.Collections.IList" /> at the specified index.
    /// </summary>
    /// <param name="index">
    /// The zero-based index at which value should be inserted.
    /// </param><param name="value">
    /// The object to insert into the <see cref="T:System.Collections.IList" />.
    /// </param>
    @Override
    public void insert(int index, Object value) {
        this.validate(value);
        this.onInsert(index, value);
        this.getItems().insert(index, value);
        try {
            this.onInsertComplete(index, value);
        } catch (RuntimeException ex) {
            // Undoes the insert at the same index, so the list is restored before the exception
            // escapes.
            this.getItems().removeAt(index);
            throw ex;
        }
    }

    /// <summary>
    /// Removes the first occurrence of a specific object from the <see cref="T:System.Collections.IList" />.
    /// </summary>
    /// <param name="value">
    /// The object to remove from the <see cref="T:System.Collections.IList" />.
    /// </param>
    @Override
    public void remove(Object value) {
        this.validate(value);
        // The index is found before the hooks so they get a position. A missing value throws
        // instead of being ignored, unlike TypedCollectionBase.remove.
        int index = this.getItems().indexOf(value);
        if (index == -1)
            throw new ArgumentException("The element cannot be found.", "value");
        this.onRemove(index, value);
        // Removes by value again, not by index, so onRemove must not reorder the list or
        // onRemoveComplete may get an index that no longer matches.
        this.getItems().remove(value);
        this.onRemoveComplete(index, value);
    }

    /// <summary>
    /// Gets a value indicating whether the <see cref="T:System.Collections.IList" /> has a fixed size.
    /// </summary>
    /// 
    /// <returns>
    /// true if the <see cref="T:System.Collections.IList" /> has a fixed size; otherwise, false.
    /// </returns>
    @Override
    public boolean isFixedSize() {
        return this.getItems().isFixedSize();
    }

    /// <summary>
    /// Gets a value indicating whether the <see cref="T:System.Collections.IList" /> is read-only.
    /// </summary>
    /// 
    /// <returns>
    /// true if the <see cref="T:System.Collections.IList" /> is read-only; otherwise, false.
    /// </returns>
    @Override
    public boolean isReadOnly() {
        return this.getItems().isReadOnly();
    }

    /// <summary>
    /// Gets the <see cref="T:System.Object" /> at the specified index.
    /// </summary>
    /// <param name="index">The zero-based index of the element to get.</param>
    /// 
    /// <returns>
    /// The <see cref="T:System.Object" /> at the specified index.
    /// </returns>
    @Override
    public Object get(int index) {
        return this.getItems().get(index);
    }

    @Override
    public void set(int index, Object value) {
        // The range is checked before validate, so a bad index is reported as out of range even
        // when the value is also null.
        if (index < 0 || index >= this.getItems().size())
            throw new ArgumentOutOfRangeException("index");
        this.validate(value);
        Object currentValue = this.getItems().get(index);
        this.onSet(index, currentValue, value);
        this.getItems().set(index, value);
        try {
            this.onSetComplete(index, currentValue, value);
        } catch (RuntimeException ex) {
            // Puts the old value back when onSetComplete throws, leaving the list as it was before
            // set.
            this.getItems().set(index, currentValue);
            throw ex;
        }
    }
}
