/*
 * Ordered collection of SignerRecord objects backed by an ObjectArrayList; CmsSigner appends one
 * record per signer, and every iteration path returns a new SignerRecordIterator.
 */
package com.belvovio.viewer.internal.c.a.s.c.cms;

import com.belvovio.viewer.internal.core.platform.system.collections.ArcTo;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ObjectArrayList;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public final class SignerRecordList implements ArcTo {
    private ObjectArrayList records;

    public SignerRecordList() {
        this.records = new ObjectArrayList();
    }

    @Override
    public int size() {
        return records.size();
    }

    @Override
    public final Object getSyncRoot() {
        return records.getSyncRoot();
    }

    public void add(SignerRecord signerRecord) {
        // Appends in call order; duplicates are allowed.
        this.records.addItem(signerRecord);
    }

    @Override
    public void copyTo(SystemArray array, int index) {
        if (array == null)
            throw new ArgumentNullException3("array");

        // The index must lie in [0, array length), so an index equal to the length is rejected
        // even when the list is empty; further bounds checks are left to ObjectArrayList.
        if ((index < 0) || (index >= array.getLength()))
            throw new ArgumentOutOfRangeException2("index");

        this.records.copyTo(array, index);
    }

    public SignerRecordIterator recordIterator() {
        // Each call starts a new iterator at the first record.
        return new SignerRecordIterator(this.records);
    }

    @Override
    public final ItemCollection getEnumerator() {
        return this.recordIterator();
    }

    @Override
    public Iterator iterator() {
        return this.recordIterator();
    }
}
