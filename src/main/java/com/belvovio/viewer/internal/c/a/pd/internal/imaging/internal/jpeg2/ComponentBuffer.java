/*
 * Holds one image component's samples as a byte array, a short array and a separate length, each
 * of which can be set on its own. copyTo, duplicate and the Clone/CloneTo overrides all make
 * shallow copies: the target gets the same array references, so writes through one buffer's arrays
 * show up in the other. Equality compares the length and both arrays through ObjectUtils.areEqual,
 * and the hash uses only the length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.CloneableBase;

/**
 * Holds the data samples of an image component.
 *
 */
public class ComponentBuffer extends CloneableBase {
    private byte[] bytes;

    /**
     * Data samples as a byte array.
     *
     */
    public byte[] getBytes() {
        return this.bytes;
    }

    public void setBytes(byte[] value) {
        this.bytes = value;
    }

    private short[] shorts;

    /**
     * Data samples as a two bytes array.
     *
     */
    public short[] getShorts() {
        return this.shorts;
    }

    public void setShorts(short[] value) {
        this.shorts = value;
    }

    private int length;

    /**
     * Length of data.
     *
     */
    public int getLength() {
        return this.length;
    }

    public void setLength(int value) {
        this.length = value;
    }

    /**
     * Copies references, not array contents; the target's previous arrays are replaced, not
     * written into.
     */
    public void copyTo(ComponentBuffer buffer) {
        buffer.length = this.length;
        buffer.bytes = this.bytes;
        buffer.shorts = this.shorts;
    }

    public ComponentBuffer duplicate() {
        ComponentBuffer clone = new ComponentBuffer();
        this.copyTo(clone);
        return clone;
    }

    private boolean contentEquals(ComponentBuffer other) {
        return other.length == this.length && ObjectUtils.areEqual(other.bytes, this.bytes) && ObjectUtils.areEqual(other.shorts, this.shorts);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof ComponentBuffer)) {
            return false;
        }

        return this.contentEquals((ComponentBuffer) obj);
    }

    @Override
    public int hashCode() {
        // Hashing only the length stays consistent with equals, because buffers that are equal
        // must have equal lengths.
        return this.length;
    }

    public static boolean areEqual(ComponentBuffer left, ComponentBuffer right) {
        // Throws NullPointerException when left is null; a null right gives false.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object obj) {
        this.copyTo((ComponentBuffer) obj);
    }
}
