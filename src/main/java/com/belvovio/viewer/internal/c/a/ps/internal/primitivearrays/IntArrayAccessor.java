/*
 * Wraps an int array and exposes its elements through primitive int, boxed Integer and Object
 * accessors. Methods taking a long index cast it to int before indexing, and getArray returns the
 * wrapped array itself, so writes through either path are seen by both.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.primitivearrays;

import com.belvovio.viewer.internal.c.a.ps.internal.buffer.IntElementAccess;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.ArrayBase;

import java.util.Iterator;

public class IntArrayAccessor extends ArrayBase implements IntElementAccess {
    private final int[] data;

    public IntArrayAccessor(Object data) {
        // The argument must be an int array; any other type makes the cast throw
        // ClassCastException.
        this.data = (int[]) data;
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public long longSize() {
        return data.length;
    }

    public Integer getElement(int index) {
        return data[index];
    }

    public void setElement(int index, Integer value) {
        // The Integer is unboxed, so a null value throws NullPointerException.
        data[index] = value;
    }

    public Integer getElement(long index) {
        // The long index is cast to int, so an index above the int range wraps to a different,
        // possibly negative, value.
        return data[(int) index];
    }

    public void setElement(long index, Integer value) {
        data[(int) index] = value;
    }

    @Override
    public boolean isPrimitive() {
        return true;
    }

    @Override
    public Object getArray() {
        return data;
    }

    @Override
    public Iterator<Integer> iterator() {
        // Each call returns a new iterator starting before the first element.
        return new IntArrayIterator(data);
    }

    @Override
    public int getInt(int index) {
        return data[index];
    }

    @Override
    public void setInt(int index, int value) {
        data[index] = value;
    }

    @Override
    public int getInt(long index) {
        return data[(int) index];
    }

    @Override
    public void setInt(long index, int value) {
        data[(int) index] = value;
    }

    @Override
    public void setObject(long index, Object value) {
        this.setElement(index, (Integer) value);
    }

    @Override
    public void setObject(int index, Object value) {
        this.setElement(index, (Integer) value);
    }

    @Override
    public Object getObject(long index) {
        return (Object) this.getElement(index);
    }

    @Override
    public Object getObject(int index) {
        return (Object) this.getElement(index);
    }
}
