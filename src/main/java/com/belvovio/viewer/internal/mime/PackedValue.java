/*
 * Splits the low 32 bits of a long into a 5-bit index (0 to 31) and the higher bits, or packs the
 * two back, and compares and hashes by the packed value. For example, 69 gives high 2 and index 5,
 * and packing (5, 2) gives 69 again.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

@SuppressWarnings("all")
class PackedValue {
    private final short index;
    private final long high;
    private final long packed;

    /**
     * The fields use only the low 32 bits, but packed keeps the whole argument, so equals also
     * sees any higher bits.
     */
    public PackedValue(long packed) {
        this.packed = packed;
        this.high = (packed & 0xffffffffL) >> 5;
        this.index = (short) ((packed & 0xffffffffL) & 0x1f);
    }

    public PackedValue(short index, long high) {
        this.index = index;
        this.high = high;
        // Shifting high by 5 and masking to 32 bits drops its top bits.
        packed = (high << 5) & 0xFFFFFFFFL | (byte)this.index;
    }

    @Override
    public boolean equals(Object o) {
        if (ObjectHelper.referenceEquals(null, o))
            return false;

        // Only objects of exactly the same runtime type can be equal, so a subclass never equals a
        // PackedValue.
        return ObjectHelper.referenceEquals(this, o) ? true : ObjectHelper.getType(o) == ObjectHelper.getType(this) && equalsPacked((PackedValue)o);
    }

    @Override
    public int hashCode() {
        // Only the low 32 bits of packed are hashed.
        return (int) packed;
    }

    public final long getPacked() {
        return packed;
    }

    public final short getIndex() {
        return index;
    }

    public final long getHigh() {
        return high;
    }

    protected final boolean equalsPacked(PackedValue other) {
        return packed == other.packed;
    }
}
