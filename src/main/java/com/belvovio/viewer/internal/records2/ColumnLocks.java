/*
 * Holds a lock mask byte and an array of column flag bytes, checked when built: the array may hold
 * at most 32 bytes and must supply at least as many bits as the mask's unsigned value. equals
 * accepts only objects of exactly this class and then compares the mask and the arrays through
 * ObjectUtils.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.core.ByteHelper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public final class ColumnLocks {
    private final byte lockMask;
    private final byte[] columnFlags;

    public ColumnLocks(byte lockMask, byte[] columnFlags) {
        if (columnFlags == null) {
            throw new ArgumentNullException("rgfColumnsesLocked");
        }

        // 32 bytes give 256 flag bits, enough for any unsigned mask value up to 255.
        int requiredSize = 32;
        if (columnFlags.length > requiredSize) {
            throw new ArgumentOutOfRangeException(String.format("rgfColumnsesLocked MUST NOT contain more than %d items", requiredSize));
        }

        // Each byte holds 8 flags, and the mask is read as 0..255 through & 0xFF. A mask of 20
        // needs at least 3 bytes (24 bits), so a 2-byte array (16 bits) is rejected.
        if ((columnFlags.length * 8) < (lockMask & 0xFF)) {
            throw new ArgumentException("Not enough elements in rgfColumnsesLocked array");
        }

        this.lockMask = lockMask;
        // The caller's array is kept by reference, so later writes to it show through
        // getColumnFlags and equality.
        this.columnFlags = columnFlags;
    }

    public byte getLockMask() {
        return this.lockMask;
    }

    public byte[] getColumnFlags() {
        return this.columnFlags;
    }

    public boolean equalsRecord(ColumnLocks other) {
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }

        return TypeCast.unbox(Byte.valueOf(this.lockMask), 6) == TypeCast.unbox(Byte.valueOf(other.lockMask), 6)
                && ObjectUtils.equals(this.columnFlags, other.columnFlags);
    }

    @Override
    public boolean equals(Object o) {
        if (ObjectUtils.referenceEquals(null, o)) {
            return false;
        }

        if (!ObjectUtils.getType(o).equals(ObjectUtils.getType(this))) {
            return false;
        }

        return this.equalsRecord((ColumnLocks) o);
    }

    @Override
    public int hashCode() {
        return (ByteHelper.getHashCode(this.lockMask) * 397) ^ this.columnFlags.hashCode();
    }
}
