/*
 * Wraps a float[] as FloatStorage, pairing primitive getFloat/setFloat with boxed
 * getValue/setValue that back the generic getElement/setElement. Storage is a fixed-size array
 * shared with the caller through the constructor and getData. Each long-index overload casts the
 * index to int before indexing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.array;

import java.util.Iterator;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.FloatStorage;

public class FloatArray extends FlatArray implements FloatStorage {

    private final float[] data;

    public FloatArray(Object array) {
        // No copy is made, so later writes by the caller show through this wrapper and the
        // reverse.
        this.data = (float[])array;
    }

    @Override
    public int getLengthInt() {
        return this.data.length;
    }

    @Override
    public long getLength() {
        return this.data.length;
    }

    public Float getValue(int index) {
        return this.data[index];
    }

    public void setValue(int index, Float value) {
        this.data[index] = value.floatValue();
    }

    public Float getValue(long index) {
        return this.data[(int) index];
    }

    public void setValue(long index, Float value) {
        // A null Float throws NullPointerException on unboxing.
        this.data[(int) index] = value.floatValue();
    }

    @Override
    public boolean isFixed() {
        return true;
    }

    @Override
    public Object getData() {
        return this.data;
    }

    @Override
    public Iterator<Float> iterator() {
        return new FloatArrayIterator(this.data);
    }

    @Override
    public float getFloat(int i) {
        return this.data[i];
    }

    @Override
    public void setFloat(int i, float value) {
        this.data[i] = value;
    }

    @Override
    public float getFloat(long i) {
        // An out-of-range index throws ArrayIndexOutOfBoundsException after the int cast; for
        // example, -1L stays -1.
        return this.data[(int) i];
    }

    @Override
    public void setFloat(long i, float value) {
        this.data[(int) i] = value;
    }

    @Override
    public void setElement(long index, Object value) {
        // A Double argument fails the Float cast with ClassCastException, and no numeric
        // conversion is done.
        setValue(index, (Float) value);
    }

    @Override
    public void setElement(int index, Object value) {
        setValue(index, (Float) value);
    }

    @Override
    public Object getElement(long index) {
        return getValue(index);
    }

    @Override
    public Object getElement(int index) {
        return getValue(index);
    }
}
