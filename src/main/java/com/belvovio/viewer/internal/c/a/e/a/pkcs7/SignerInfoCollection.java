/*
 * Holds SignerInfo objects in insertion order in an ObjectList. The collection reports its size,
 * copies into a SystemArray, and hands out SignerInfoIterator instances over the same list. It
 * declares itself unsynchronized and exposes the list's own sync root.
 */
package com.belvovio.viewer.internal.c.a.e.a.pkcs7;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.lib.shared.port.system.collections.ISystemCollection;
import com.belvovio.viewer.internal.hashtable.ObjectList;
import com.belvovio.viewer.internal.lib.shared.port.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.lib.shared.port.system.exceptions.ArgumentOutOfRangeException;

public final class SignerInfoCollection implements ISystemCollection {
    private ObjectList entries;

    public SignerInfoCollection() {
        entries = new ObjectList();
    }

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public Object getSyncRoot() {
        return entries.getSyncRoot();
    }

    /**
     * This is the only way to add items, so every element is a SignerInfo, as SignerInfoIterator's
     * cast expects.
     */
    public void add(SignerInfo signerInfo) {
        entries.addItem(signerInfo);
    }

    @Override
    public void copyTo(SystemArray array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        // The index must lie inside the target array even when the collection is empty. For
        // example, an array of length 3 rejects index 3.
        if (index < 0 || index >= array.getLength()) {
            throw new ArgumentOutOfRangeException("index");
        }
        entries.copyTo(array, index);
    }

    @Override
    public SignerInfoIterator iterator() {
        // The iterator reads the live list, so items added later are visible to it.
        return new SignerInfoIterator(entries);
    }
}
