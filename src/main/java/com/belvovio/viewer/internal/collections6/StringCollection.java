/*
 * Ordered list of strings backed by an ElementList. Every method forwards to that list, and getAt
 * casts stored elements back to String. Array input and output go through ArrayUtil.toCollection
 * wrappers, and copies from an empty collection return early.
 */
package com.belvovio.viewer.internal.collections6;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CollectionView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public class StringCollection implements ElementIterable<String>, CollectionView<String> {
    private ElementList items = new ElementList();

    public String getAt(int index) {
        return (String) items.get_Item(index);
    }

    public void setAt(int index, String value) {
        items.set_Item(index, value);
    }

    @Override
    public int size() {
        return items.size();
    }

    public int add(String value) {
        return items.addItem(value);
    }

    public void addRange(String[] array) {
        // A null array is rejected before conversion; otherwise the array is wrapped by
        // ArrayUtil.toCollection and its elements are appended in order.
        if (array == null) throw new ArgumentNullException2("value");

        items.addRange((CollectionView) ArrayUtil.toCollection((Object) array));
    }

    public void clearItems() {
        items.clear();
    }

    public boolean contains(String value) {
        return items.contains(value);
    }

    public void copyToArray(String[] array, int index) {
        // Wraps the typed array and routes through copyTo, so the early return for an empty
        // collection applies here too.
        copyTo(ArrayUtil.toCollection((Object) array), index);
    }

    public int indexOf(String value) {
        return items.indexOf(value);
    }

    public void insert(int index, String value) {
        items.insertItem(index, value);
    }

    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    public void remove(String value) {
        items.removeItem(value);
    }

    public void removeAt(int index) {
        items.removeAt(index);
    }

    @Override
    public Object getSyncRoot() {
        // Returns this collection itself, not the root of the backing list.
        return this;
    }

    @Override
    public void copyTo(ArrayUtil array, int index) {
        // An empty collection returns before forwarding, so the list is never called with the
        // given array and index.
        if (items.size() == 0)
            return;

        items.copyTo(array, index);
    }

    @Override
    public ElementIterator iterator() {
        return items.iterator();
    }
}
