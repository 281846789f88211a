/*
 * Ordered list of SignerInfo entries backed by an ObjectArrayList and exposed through the
 * Collection2 interface. add appends, get reads by position, and both copyTo overloads check their
 * arguments before delegating to the backing list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cms;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.Collection2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ObjectArrayList;

public final class SignerInfoCollection implements Collection2 {
    private ObjectArrayList items = new ObjectArrayList();

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public boolean isSynchronized() {
        // No locking is done here, even though getSyncRoot exposes the backing list's root object.
        return false;
    }

    /**
     * No range check here; an invalid index is handled by the backing list.
     */
    public SignerInfo get(int index) {
        return (SignerInfo) this.items.get(index);
    }

    @Override
    public Object getSyncRoot() {
        return this.items.getSyncRoot();
    }

    public void add(SignerInfo signerInfo) {
        this.items.add(signerInfo);
    }

    @Override
    public void copyTo(ArrayUtils array, int index) {
        // The start index must fall inside the destination, so a zero-length array rejects even
        // index 0.
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (index < 0 || index >= array.getLength()) {
            throw new ArgumentOutOfRangeException("index");
        }

        this.items.copyTo(array, index);
    }

    /**
     * Applies the same checks as the other overload, then wraps the typed array before delegating.
     */
    public void copyTo(SignerInfo[] array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        } else if (index < 0 || index >= array.length) {
            throw new ArgumentOutOfRangeException("index");
        }

        this.items.copyTo(ArrayUtils.wrap((Object) array), index);
    }

    @Override
    public ObjectArrayListIterator iterator() {
        // Each call returns a new iterator over the live backing list.
        return new ObjectArrayListIterator(this.items);
    }
}
