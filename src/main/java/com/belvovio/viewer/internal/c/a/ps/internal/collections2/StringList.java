/*
 * Wraps a TagList to provide a string-typed list through the IList2 and IListBase interfaces. Most
 * members delegate directly to the list, casting to String on the way out. The array copy
 * overloads meet at copyTo(Array2, int), which does nothing when the list is empty.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.collections2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IEnumerator2;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IList2;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IListBase;
import com.belvovio.viewer.internal.collections.ps.internal.collections.TagList;
import com.belvovio.viewer.internal.c.a.ps.lang.PublicApi;

@PublicApi
public class StringList implements IList2<String>, IListBase<String> {

    /**
     * Single backing store for every member; it is created with the object and never replaced.
     */
    private TagList list = new TagList();

    public String get(int index) {
        return (String) list.get(index);
    }

    public void set(int index, String value) {
        list.set(index, value);
    }

    @Override
    public int size() {
        return list.size();
    }

    public int indexOf(String item) {
        return list.add(item);
    }

    public void addRange(String[] items) {
        // A null array is rejected with the parameter name "value" before any element is added.
        if (items == null) {
            throw new ArgumentNullException("value");
        }

        // The string array is wrapped as an Array2 so the whole range can be appended in one
        // addRange call, keeping the array's element order.
        this.list.addRange((IList2) Array2.wrap((Object) items));
    }

    public void clear() {
        list.clear();
    }

    public boolean contains(String item) {
        return list.contains(item);
    }

    public void copyTo(String[] array, int index) {
        // Wraps the String array and routes it through the Array2 overload, so both copy paths
        // share the empty-list early return.
        copyTo(Array2.wrap((Object) array), index);
    }

    public int indexOfValue(String item) {
        return list.indexOf(item);
    }

    public void insert(int index, String value) {
        list.insert(index, value);
    }

    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    public void remove(String item) {
        list.remove(item);
    }

    public void removeAt(int index) {
        list.removeAt(index);
    }

    @Override
    public Object getSyncRoot() {
        // The list itself serves as the lock object, not the backing TagList.
        return this;
    }

    @Override
    public void copyTo(Array2 array, int index) {
        // On an empty list nothing is copied and the backing list's copyTo is never called,
        // whatever the array or index.
        if (list.size() == 0) {
            return;
        }

        list.copyTo(array, index);
    }

    @Override
    public IEnumerator2 iterator() {
        return list.iterator();
    }
}
