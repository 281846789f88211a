/*
 * Holds a lookup table as a size plus a byte array and a short array; CodecTables fills one of the
 * arrays and nulls the other. copyTo, duplicate, clone and Clone all give a shallow copy that
 * shares the same arrays. equals compares the size and both arrays by value through
 * ObjectUtils.equalsValue.
 */
package com.belvovio.viewer.internal.c.a.t.b.block;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;

public class CodecState extends Container2 {
    private int size;
    private byte[] bytes;
    private short[] shorts;

    public final int getSize() {
        return this.size;
    }

    public final void setSize(final int size) {
        this.size = size;
    }

    public final byte[] getBytes() {
        return this.bytes;
    }

    public final void setBytes(final byte[] bytes) {
        this.bytes = bytes;
    }

    public final short[] getShorts() {
        return this.shorts;
    }

    public final void setShorts(final short[] array) {
        this.shorts = array;
    }

    /**
     * Assigns the three fields by reference, so after the copy both objects point at the same
     * arrays.
     */
    public void copyTo(CodecState other) {
        CodecState object = other;
        if (object == null) {
            object = new CodecState();
        }
        object.size = size;
        object.bytes = bytes;
        object.shorts = shorts;
    }

    public CodecState duplicate() {
        CodecState object = new CodecState();
        copyTo(object);
        return object;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean valueEquals(CodecState codecState) {
        return codecState.size == size && ObjectUtils.equalsValue(codecState.bytes, bytes) && ObjectUtils.equalsValue(codecState.shorts, shorts);
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal, and the same reference is equal without comparing the
        // arrays.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof CodecState)) {
            return false;
        }
        return valueEquals((CodecState) obj);
    }

    /**
     * Clone is a second entry point alongside clone; both return duplicate's shallow copy.
     */
    @Override
    public Object Clone() {
        return duplicate();
    }

}
