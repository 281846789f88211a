/*
 * Wraps a collection's enumerator and hands out its items as SignerRecord objects.
 */
package com.belvovio.viewer.internal.c.a.s.c.cms;

import com.belvovio.viewer.internal.core.platform.system.collections.Countable;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;

public final class SignerRecordIterator implements ItemCollection {
    private ItemCollection records;

    public SignerRecordIterator(Countable records) {
        // The enumerator is taken once, at construction.
        this.records = records.getEnumerator();
    }

    public final SignerRecord nextRecord() {
        // Throws ClassCastException if the underlying collection holds anything other than a
        // SignerRecord.
        return (SignerRecord)records.next();
    }

    @Override
    public final boolean hasNext() {
        return records.hasNext();
    }

    @Override
    public final void reset() {
        records.reset();
    }

    @Override
    public final void remove() {
        // Removal is refused, keeping the backing list read-only through this iterator.
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object next() {
        return this.nextRecord();
    }
}
