/*
 * A mutable holder for four encoder fields (last byte, pending byte, bit count and block length)
 * with value semantics. copy and both clone methods build a new instance and fill it through
 * copyTo. equals compares all four fields, and hashCode combines the same four, so equal states
 * always produce equal hashes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.CloneableBase;

public class EncoderState extends CloneableBase {
    public byte lastByte;
    public byte pendingByte;
    public int bitCount;
    public int blockLength;

    public EncoderState() {
    }

    public void copyTo(EncoderState target) {
        target.lastByte = this.lastByte;
        target.pendingByte = this.pendingByte;
        target.bitCount = this.bitCount;
        target.blockLength = this.blockLength;
    }

    public EncoderState copy() {
        EncoderState target = new EncoderState();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(EncoderState other) {
        return (other.lastByte == this.lastByte) && (other.pendingByte == this.pendingByte) && (other.bitCount == this.bitCount) && (other.blockLength == this.blockLength);
    }

    @Override
    public boolean equals(final Object other) {
        // With assertions enabled, a null argument fails here instead of returning false on the
        // next line.
        assert other != null;
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if ((other instanceof EncoderState) == false) {
            return false;
        }

        EncoderState o = ((EncoderState) other);
        return sameAs(o);
    }

    /**
     * Calls equals on the first argument, so a null first argument throws NullPointerException.
     */
    public static boolean areEqual(EncoderState encoderState0, EncoderState encoderState1) {
        return encoderState0.equals(encoderState1);
    }

    @Override
    public int hashCode() {
        // Byte fields are sign-extended, for example lastByte 0xFF starts the hash at -1, then
        // each field is folded in with a factor of 31.
        int hashCode = this.lastByte;
        hashCode = 31 * hashCode + this.pendingByte;
        hashCode = 31 * hashCode + this.bitCount;
        hashCode = 31 * hashCode + this.blockLength;
        return hashCode;
    }

    /**
     Creates a new object that is a copy of the current instance.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    /**
     Copies all fields data of the current object to other instance
     @param clone A target for copying process.
     */
    @Override
    public void CloneTo(Object clone) {
        // The cast throws ClassCastException when the target is not an EncoderState.
        copyTo((EncoderState) clone);
    }
}
