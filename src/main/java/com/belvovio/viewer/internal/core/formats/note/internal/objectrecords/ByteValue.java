/*
 * Wraps a byte array with value semantics. Equality compares element by element, and the hash is
 * Arrays.hashCode, or 0 when the array is null. copyTo, copy and both clone methods produce a new
 * wrapper that shares the same array reference.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.util.ProjectionHelper;
import java.util.Arrays;

public class ByteValue extends CloneBase {
    private byte[] bytes;

    public ByteValue() {
        this(null);
    }

    public ByteValue(byte[] bytes) {
        this.setBytes(bytes);
    }

    public final byte[] getBytes() {
        return bytes;
    }

    private void setBytes(byte[] value) {
        bytes = value;
    }

    public final boolean contentEquals(ByteValue other) {
        // Wraps each array as a generic list and compares the two sequences element by element, so
        // arrays of equal content match even when they are distinct objects.
        return ProjectionHelper
                .sequenceEquals(SystemArray.toGenericList(SystemArray.wrapVector(this.getBytes())), SystemArray.toGenericList(SystemArray.wrapVector(other.getBytes())));
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        // This is an instance test, not an exact class check, so a subclass instance can compare
        // equal to a plain ByteValue.
        if (!TypeCast.isInstance(obj, ByteValue.class)) {
            return false;
        }

        return this.contentEquals((ByteValue) obj);
    }

    @Override
    public int hashCode() {
        return this.getBytes() != null ? Arrays.hashCode(this.getBytes()) : 0;
    }

    public void copyTo(ByteValue target) {
        // Assigns the same array reference, so writing into the bytes through one wrapper is
        // visible through its copies.
        target.setBytes(this.bytes);
    }

    public ByteValue copy() {
        ByteValue target = new ByteValue();
        this.copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Both clone and Clone delegate to copy, so they behave identically.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
}
