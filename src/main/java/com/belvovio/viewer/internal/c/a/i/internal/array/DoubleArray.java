/*
 * Wraps a double[] as a DoubleStorage. Primitive getDouble/setDouble avoid boxing, and the generic
 * getElement/setElement go through the boxed getValue/setValue. The array has a fixed size and is
 * shared with the caller through getData. Every long index is cast to int before use, so indexes
 * above Integer.MAX_VALUE wrap instead of reaching the array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.array;

import java.util.Iterator;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.DoubleStorage;

public class DoubleArray extends FlatArray implements DoubleStorage {

    private final double[] data;

    public DoubleArray(Object array) {
        // Casting here makes a wrong array type fail at construction instead of at first access.
        this.data = (double[])array;
    }

    @Override
    public int getLengthInt() {
        return this.data.length;
    }

    @Override
    public long getLength() {
        return this.data.length;
    }

    public Double getValue(int index) {
        return this.data[index];
    }

    public void setValue(int index, Double value) { this.data[index] = value.doubleValue(); }

    public Double getValue(long index) {
        return this.data[(int) index];
    }

    public void setValue(long index, Double value) {
        this.data[(int) index] = value.doubleValue();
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
    public Iterator<Double> iterator() {
        return new DoubleArrayIterator(this.data);
    }

    @Override
    public double getDouble(int i) {
        return this.data[i];
    }

    @Override
    public void setDouble(int i, double value) {
        this.data[i] = value;
    }

    @Override
    public double getDouble(long i) {
        // The narrowing cast keeps the low 32 bits, so index 4294967296L becomes 0.
        return this.data[(int) i];
    }

    @Override
    public void setDouble(long i, double value) {
        this.data[(int) i] = value;
    }

    @Override
    public void setElement(long index, Object value) {
        // A non-Double such as an Integer throws ClassCastException rather than being converted.
        setValue(index, (Double) value);
    }

    @Override
    public void setElement(int index, Object value) {
        setValue(index, (Double) value);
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
