/*
 * Wraps a short array and exposes its elements through primitive short, boxed Short and Object
 * accessors. Methods taking a long index cast it to int before indexing, and getArray returns the
 * wrapped array itself, so writes through either path are seen by both.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.primitivearrays;

import com.belvovio.viewer.internal.c.a.ps.internal.buffer.ShortElementAccess;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.ArrayBase;

import java.util.Iterator;

public class ShortArrayAccessor extends ArrayBase implements ShortElementAccess {
    private final short[] data;

    public ShortArrayAccessor(Object data) {
        // The argument must be a short array; any other type makes the cast throw
        // ClassCastException.
        this.data = (short[]) data;
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public long longSize() {
        return data.length;
    }

    public Short getElement(int index) {
        return data[index];
    }

    public void setElement(int index, Short value) {
        // The Short is unboxed, so a null value throws NullPointerException.
        data[index] = value;
    }

    public Short getElement(long index) {
        // The long index is cast to int, so an index above the int range wraps to a different,
        // possibly negative, value.
        return data[(int) index];
    }

    public void setElement(long index, Short value) {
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
    public Iterator<Short> iterator() {
        // Each call returns a new iterator starting before the first element.
        return new ShortArrayIterator(data);
    }

    @Override
    public short getShort(int index) {
        return data[index];
    }

    @Override
    public void setShort(int index, short value) {
        data[index] = value;
    }

    @Override
    public short getShort(long index) {
        return data[(int) index];
    }

    @Override
    public void setShort(long index, short value) {
        data[(int) index] = value;
    }

    @Override
    public void setObject(long index, Object value) {
        this.setElement(index, (Short) value);
    }

    @Override
    public void setObject(int index, Object value) {
        this.setElement(index, (Short) value);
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
