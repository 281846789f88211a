package com.belvovio.viewer.internal.core.impl.compat.system.specialized;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

/**
 * Holds 32 flags in one int. Equality and hash depend only on that int.
 */
public class BitVector32 extends TypedBase {

    private int bits;

    /**
     * Initializes a new instance of the {@code BitVector32} structure with all
     * bits set to FALSE.
     */
    public BitVector32() {
    }

    /**
     * Initializes a new instance of the {@code BitVector32} structure with the
     * bits of the specified 32-bit integer set to TRUE or FALSE depending on the
     * corresponding bit value.
     */
    public BitVector32(int bits) {
        this.bits = bits;
    }

    /**
     * Sets or clears the bits given by the specified mask.
     */
    public void setMask(int bit, boolean value) {
        if (value) {
            this.bits |= bit;
        } else {
            this.bits &= ~bit;
        }
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof BitVector32)
                && this.bits == ((BitVector32) TypeHelper.cast(obj, BitVector32.class)).bits;
    }

    @Override
    public int hashCode() {
        // The hash follows bits, so equal vectors hash alike.
        return IntFormatter.getHashCode(bits);
    }

    /**
     * Returns the 32 bits as ones and zeros, most significant bit first.
     */
    @Override
    public String toString() {
        return formatBits(this.copy());
    }


    public static String formatBits(BitVector32 value) {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        sb.append("BitVector32{");
        // The mask is a long so 1L << 31 stays positive. The loop then runs exactly 32 times. An
        // int mask would be negative and end the loop at once.
        long bit = 1L << 31;
        while (bit > 0) {
            sb.append((value.bits & bit) == 0 ? '0' : '1');
            bit >>= 1;

        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Overwrites every bit of target, and target must not be null.
     */
    public void copyInto(BitVector32 target) {
        target.bits = this.bits;
    }

    public BitVector32 copy() {
        BitVector32 result = new BitVector32();
        copyInto(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyInto((BitVector32) target);
    }

}
