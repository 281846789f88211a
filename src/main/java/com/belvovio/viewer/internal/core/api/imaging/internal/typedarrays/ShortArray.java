/*
 * Wraps a short array as a flat, indexable short raster, with boxed, primitive and Object-typed
 * accessors that all read and write the same backing array.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays;

import com.belvovio.viewer.internal.c.a.i.internal.array.FlatArray;
import com.belvovio.viewer.internal.core.api.imaging.internal.buffer.ShortRaster;

import java.util.Iterator;

public class ShortArray extends FlatArray implements ShortRaster {
    private final short[] values;

    public ShortArray(Object array) {
        // The cast shares the caller's array rather than copying it; an argument that is not a
        // short[] throws ClassCastException.
        this.values = (short[]) array;
    }

    @Override
    public int getLength() {
        return values.length;
    }

    @Override
    public long getLongLength() {
        return (long) values.length;
    }

    public Short getValue(int index) {
        return values[index];
    }

    public void setValue(int index, Short value) {
        // Unboxing means a null value throws NullPointerException.
        this.values[index] = value;
    }

    public Short getValueAtLong(long index) {
        // The long index is cast to int, so it must lie within int range to address the intended
        // element.
        return values[(int)index];
    }

    public void setValueAtLong(long index, Short value) {
        this.values[(int)index] = value;
    }

    @Override
    public boolean isFlat() {
        return true;
    }

    @Override
    public Object getArray() {
        // Hands out the backing array itself, so writes made through it are visible here.
        return values;
    }

    @Override
    public Iterator<Short> iterator() {
        return new ShortArrayIterator(values);
    }

    @Override
    public short getShort(int index) {
        return values[index];
    }

    @Override
    public void setShort(int index, short value) {
        values[index] = value;
    }

    @Override
    public short getShortAtLong(long index) {
        return values[(int) index];
    }

    @Override
    public void setShortAtLong(long index, short value) {
        values[(int) index] = value;
    }

    @Override
    public void setElement(long offset, Object value) {
        // Only a Short is accepted; an Integer or any other boxed type fails the cast.
        setValueAtLong(offset, (Short) value);
    }

    @Override
    public void setElement(int offset, Object value) {
        setValue(offset, (Short) value);
    }

    @Override
    public Object getElement(long offset) {
        return getValueAtLong(offset);
    }

    @Override
    public Object getElement(int offset) {
        return getValue(offset);
    }
}
