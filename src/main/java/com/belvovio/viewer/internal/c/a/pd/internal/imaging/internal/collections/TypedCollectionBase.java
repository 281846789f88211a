/*
 * Keeps key/value pairs in a private AttributeMap and wraps each change in overridable hooks:
 * onValidate first, then a before-hook, then the map change, then a complete-hook. If a
 * complete-hook throws a RuntimeException, set, add and remove undo their map change before
 * rethrowing, so a subclass can reject a change after it has been applied. Clear runs its hooks
 * without any rollback. Subclasses can reach the map directly through getItems, and that path runs
 * no hooks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

import java.util.Iterator;

@MarkerAttribute
public abstract class TypedCollectionBase implements Collection2, CollectionView, ElementMap {

    private final AttributeMap items = new AttributeMap();

    protected TypedCollectionBase() {
    }

    @Override
    public void clear() {
        this.onClear();
        this.items.clear();
        this.onClearComplete();
    }

    @Override
    public int size() {
        return this.items.size();
    }

    protected CollectionView getView() {
        return this;
    }

    protected AttributeMap getItems() {
        return this.items;
    }

    @Override
    public void copyTo(ArrayUtils array, int index) {
        // Checks run in this order and the first failure wins. For example, an array of length 10
        // with index 8 and 3 stored entries passes every check except the last, because 8 + 3 = 11
        // exceeds 10.
        if (array == null)
            throw new ArgumentNullException("array");
        else if (index < 0)
            throw new ArgumentOutOfRangeException("index must be possitive");
        else if (array.getRank() > 1)
            throw new ArgumentException("array is multidimensional");
        else if (index > array.getLength())
            throw new ArgumentException("index is larger than array size");
        else if (index + this.size() > array.getLength())
            throw new ArgumentException("Copy will overlflow array");

        this.copyElements(array, index);
    }

    private void copyElements(ArrayUtils array, int index) {
        // Only entry values are written, in the map's iteration order, to consecutive slots
        // starting at index.
        Iterator itr = this.items.iterator();
        while (itr.hasNext()) {
            array.setValue(((AttributeEntry) itr.next()).getValue(), index++);
        }
    }

    @Override
    public EntryIterator iterator() {
        return this.items.iterator();
    }

    protected void onClear() {
    }

    protected void onClearComplete() {
    }

    protected Object onGet(Object key, Object currentValue) {
        return currentValue;
    }

    protected void onInsert(Object key, Object value) {
    }

    protected void onInsertComplete(Object key, Object value) {
    }

    protected void onSet(Object key, Object oldValue, Object newValue) {
    }

    protected void onSetComplete(Object key, Object oldValue, Object newValue) {
    }

    protected void onRemove(Object key, Object value) {
    }

    protected void onRemoveComplete(Object key, Object value) {
    }

    protected void onValidate(Object key, Object value) {
    }

    /**
     * Reports a growable, writable collection; subclasses can override this and isReadOnly to
     * change that.
     */
    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public Object get(Object key) {
        Object value = this.items.get(key);
        this.onGet(key, value);
        return value;
    }

    @Override
    public void set(Object key, Object value) {
        this.onValidate(key, value);
        // The old value is read before the map changes so that the rollback below can restore it.
        Object oldValue = this.items.get(key);
        this.onSet(key, oldValue, value);
        this.items.set(key, value);
        try {
            this.onSetComplete(key, oldValue, value);
        } catch (RuntimeException ex) {
            this.items.set(key, oldValue);
            throw ex;
        }
    }

    @Override
    public Collection2 getKeys() {
        return this.items.getKeys();
    }

    @Override
    public Collection2 getValues() {
        return this.items.getValues();
    }

    @Override
    public void add(Object key, Object value) {
        this.onValidate(key, value);
        this.onInsert(key, value);
        this.items.add(key, value);
        try {
            this.onInsertComplete(key, value);
        } catch (RuntimeException ex) {
            // The insert is undone by removing the key, and then the original exception is
            // rethrown.
            this.items.remove(key);
            throw ex;
        }
    }

    @Override
    public void remove(Object key) {
        // Removing a key that is not present does nothing: no validation runs and no hooks are
        // called.
        if (!this.items.contains(key))
            return;
        Object value = this.items.get(key);
        this.onValidate(key, value);
        this.onRemove(key, value);
        this.items.remove(key);
        try {
            this.onRemoveComplete(key, value);
        } catch (RuntimeException ex) {
            // Rollback puts the same value back under its key before rethrowing.
            this.items.set(key, value);
            throw ex;
        }
    }

    @Override
    public boolean contains(Object key) {
        return this.items.contains(key);
    }

    @Override
    public boolean isSynchronized() {
        return this.items.isSynchronized();
    }

    @Override
    public Object getSyncRoot() {
        return this.items.getSyncRoot();
    }
}
