/*
 * Returns the Java array behind a DataBuffer so pixel data can be read or changed in place instead
 * of element by element. getArray checks the six standard buffer classes in turn and fails on any
 * other type. Each typed getter returns its array only for the matching class and null otherwise.
 * The arrays come from getData, which returns the buffer's own storage, so writes to them change
 * the image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imageops;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;

class DataBufferArrays {
    public Object getArray(DataBuffer buffer) {
        if (buffer instanceof DataBufferByte)
            return ((DataBufferByte) buffer).getData();

        // DataBufferUShort and DataBufferShort both give short[], so a caller of getArray cannot
        // tell signed from unsigned data by the array type alone.
        if (buffer instanceof DataBufferUShort)
            return ((DataBufferUShort) buffer).getData();

        if (buffer instanceof DataBufferShort)
            return ((DataBufferShort) buffer).getData();

        if (buffer instanceof DataBufferInt)
            return ((DataBufferInt) buffer).getData();

        if (buffer instanceof DataBufferFloat)
            return ((DataBufferFloat) buffer).getData();

        if (buffer instanceof DataBufferDouble)
            return ((DataBufferDouble) buffer).getData();

        // A null buffer gets past every instanceof check and then fails here, because getClass
        // throws a NullPointerException.
        throw new IllegalArgumentException("Wrong Data Buffer type :  " + buffer.getClass());
    }

    public int[] getIntArray(DataBuffer buffer) {
        if (buffer instanceof DataBufferInt)
            return ((DataBufferInt) buffer).getData();
        return null;
    }

    public byte[] getByteArray(DataBuffer buffer){
        if (buffer instanceof DataBufferByte)
            return ((DataBufferByte) buffer).getData();
        return null;
    }

    public short[] getShortArray(DataBuffer buffer) {
        if (buffer instanceof DataBufferShort)
            return ((DataBufferShort) buffer).getData();
        return null;
    }

    /**
     * Returns short[] like getShortArray, but only for unsigned buffers. A signed DataBufferShort
     * yields null here.
     */
    public short[] getUShortArray(DataBuffer buffer) {
        if (buffer instanceof DataBufferUShort)
            return ((DataBufferUShort) buffer).getData();
        return null;
    }

    public double[] getDoubleArray(DataBuffer buffer) {
        if (buffer instanceof DataBufferDouble)
            return ((DataBufferDouble) buffer).getData();
        return null;
    }

    public float[] getFloatArray(DataBuffer buffer) {
        if (buffer instanceof DataBufferFloat)
            return ((DataBufferFloat) buffer).getData();
        return null;
    }
}
