/*
 * Wraps an int array as a flat, indexable buffer and raster, reading and writing elements directly
 * in that array and streaming ranges of it through EndianStream. The boxed, primitive and
 * Object-typed accessors all reach the same backing array.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.typedarrays;

import com.belvovio.viewer.internal.c.a.i.internal.array.FlatArray;
import com.belvovio.viewer.internal.c.a.i.internal.binary2.EndianStream;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

public class IntArray extends FlatArray implements Argb32Raster {
    private final int[] values;

    public IntArray(Object array) {
        // The argument is cast, not copied, so the caller's array and this object share storage;
        // anything other than an int[] fails with ClassCastException.
        this.values = (int[]) array;
    }

    @Override
    public int getLength() {
        return values.length;
    }

    @Override
    public long getLongLength() {
        return (long) values.length;
    }

    public Integer getValue(int index) {
        return values[index];
    }

    public void setValue(int index, Integer value) {
        // A null value fails with NullPointerException when it is unboxed.
        this.values[index] = value;
    }

    public Integer getValueAtLong(long index) {
        // Long indexes are narrowed by an int cast, so only indexes within int range reach the
        // intended element.
        return values[(int) index];
    }

    public void setValueAtLong(long index, Integer value) {
        this.values[(int) index] = value;
    }

    @Override
    public boolean isFlat() {
        return true;
    }

    @Override
    public Object getArray() {
        // Returns the backing array itself, so writes through it change this object.
        return values;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntArrayIterator(values);
    }

    @Override
    public int getInt(int index) {
        return values[index];
    }

    @Override
    public void setInt(int index, int value) {
        values[index] = value;
    }

    @Override
    public int getIntAtLong(long index) {
        return values[(int) index];
    }

    @Override
    public void setIntAtLong(long index, int value) {
        values[(int) index] = value;
    }

    @Override
    public void writeTo(Stream2 stream) {
        new EndianStream(stream).writeInts(this.values, 0, this.values.length);
    }

    @Override
    public void writeTo(Stream2 stream, long offset, long count) {
        new EndianStream(stream).writeInts(this.values, (int) offset, (int) count);
    }

    @Override
    public int readFrom(Stream2 stream, long offset, long count) {
        new EndianStream(stream).readInts(this.values, (int) offset, (int) count);
        // Returns the requested count cast to int, not a figure reported by the stream read.
        return (int)count;
    }

    @Override
    public void setElement(long offset, Object value) {
        // The value must be an Integer; any other type fails the cast with ClassCastException.
        setValueAtLong(offset, (Integer) value);
    }

    @Override
    public void setElement(int offset, Object value) {
        setValue(offset, (Integer) value);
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
