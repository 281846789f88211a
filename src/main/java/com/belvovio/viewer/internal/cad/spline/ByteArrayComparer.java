/*
 * Compares byte arrays by content for collections that take an EqualityComparer, and hashes them
 * so that arrays with equal contents get equal hashes.
 */
package com.belvovio.viewer.internal.cad.spline;

import com.belvovio.viewer.internal.c.a.cd.collections.generic.impl.EqualityComparer;

public class ByteArrayComparer implements EqualityComparer<byte[]> {
    /**
     * Walks only the length of first, so callers must check that the lengths match first, as both
     * equals methods do.
     */
    public boolean bytesEqual(byte[] first, byte[] second) {
        for (int i = 0; i < first.length; i++) {
            if (((int) first[i] & 0xFF) != ((int) second[i] & 0xFF)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object x, Object y) {
        // The same reference, including both null, counts as equal; a non-array on either side
        // does not.
        if (x == y) {
            return true;
        } else if ((x instanceof byte[]) && (y instanceof byte[])) {
            byte[] first = (byte[]) x;
            byte[] second = (byte[]) y;
            if (first.length != second.length) {
                return false;
            } else {
                return bytesEqual(first, second);
            }
        } else {
            return false;
        }
    }

    // Hash is the sum of the unsigned byte values.
    public int sumBytes(byte[] obj) {
        // For example, {1, -1} hashes to 1 + 255 = 256. Byte order is ignored, so {1, 2} and {2,
        // 1} share a hash and only equals tells them apart.
        int hash = 0;
        byte[] bArray = obj;
        int bLength = obj.length;

        for (int bCount = 0; bCount < bLength; ++bCount) {
            byte b = bArray[bCount];
            hash += (int) b & 255;
        }

        return hash;
    }

    @Override
    public int hashCode(Object obj) {
        if (!(obj instanceof byte[])) {
            return 0;
        } else {
            return sumBytes((byte[]) ((byte[]) obj));
        }
    }

    @Override
    public int hashCodeT(Object obj) {
        // Unlike hashCode, this casts without checking, so a non-array throws ClassCastException
        // and null throws NullPointerException; equalsT behaves the same way.
        return this.sumBytes((byte[]) obj);
    }

    @Override
    public boolean equalsT(Object x, Object y) {
        byte[] first = (byte[]) x;
        byte[] second = (byte[]) y;
        return first.length == second.length && this.bytesEqual(first, second);
    }
}
