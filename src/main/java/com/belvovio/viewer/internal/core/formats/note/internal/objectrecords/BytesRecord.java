/*
 * Pairs a timestamp with a byte array as an immutable value. Two records are equal only when their
 * runtime classes match exactly, their timestamps are equal and their data arrays match element by
 * element. The data array is stored by reference, not copied.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.core.LongUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.util.ProjectionHelper;
import java.util.Arrays;

public class BytesRecord extends BaseRecord {
    private final long timestamp;

    public final long getTimestamp() {
        return timestamp;
    }

    private final byte[] data;

    public final byte[] getData() {
        return data;
    }

    public BytesRecord(long timestamp, byte[] data) {
        this.timestamp = timestamp;
        this.data = data;
    }

    public final boolean contentEquals(BytesRecord other) {
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        // The timestamps go through ObjectUtils.equals, and the arrays are compared as sequences,
        // so two distinct arrays with the same bytes count as equal.
        return ObjectUtils.equals(this.getTimestamp(), other.getTimestamp()) && ProjectionHelper.sequenceEquals(SystemArray.toGenericList(SystemArray.wrapVector(this.getData())), SystemArray.toGenericList(SystemArray.wrapVector(other.getData())));
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // BytesRecord.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.contentEquals((BytesRecord) obj);
    }

    @Override
    public int hashCode() {
        // Multiplication binds before XOR, so the result is (dataHash * 397) ^ timestampHash. Null
        // data contributes 0, so the hash then reduces to the timestamp hash.
        return (this.getData() != null ? Arrays.hashCode(this.getData()) : 0) * 397 ^ LongUtils.getHashCode(this.getTimestamp());
    }
}
