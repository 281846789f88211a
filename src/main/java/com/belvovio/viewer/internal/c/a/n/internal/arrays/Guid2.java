/*
 * Wraps an immutable ByteConverter2 value with equality, hashing and a numeric text form. Equality
 * and hashing both delegate to the wrapped bits. A null argument to the ByteConverter2 constructor
 * is stored as ByteConverter2.EMPTY, so such an instance is equal to Empty.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.common.runtime.net.internal.interop.ByteConverter2;

public class Guid2 {
    public static final Guid2 Empty = new Guid2(ByteConverter2.EMPTY);
    private final ByteConverter2 bits;

    public boolean isEmpty() {
        return ByteConverter2.EMPTY.equals(bits);
    }

    public Guid2(long value) {
        bits = ByteConverter2.fromLong(value);
    }

    public Guid2(ByteConverter2 bits) {
        // Normalising null here keeps bits non-null for equals, toLong and isEmpty.
        if (bits == null) {
            bits = ByteConverter2.EMPTY;
        }
        this.bits = bits;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Guid2) {
            return equalValues(this, (Guid2) other);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return bits != null ? bits.hashCode() : 0;
    }

    @Override
    public String toString() {
        // The invariant culture keeps the digits the same whatever the current culture is.
        return LongUtils.toStringWithProvider(toLong(), CultureInfo2.getInvariantCulture());
    }

    public long toLong() {
        // Puts the high part in the upper 32 bits and ORs in the low part. For example, high 1 and
        // low 2 give 4294967298.
        return (long) bits.getHighPart() << 32 | bits.getLowPart();
    }

    public static ByteConverter2 getBytesOf(Guid2 self) {
        return self.getBytes();
    }

    public static boolean equalValues(Guid2 left, Guid2 right) {
        return left.bits.equals(right.bits);
    }

    public ByteConverter2 getBytes() {
        return bits;
    }
}
