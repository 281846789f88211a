/*
 * Wraps a reference-type array for the generic FlatArray API, reading and writing elements without
 * boxing because they are already objects. The array is kept as given and returned unchanged by
 * getData.
 */
package com.belvovio.viewer.internal.c.a.i.internal.array;

import java.util.Iterator;

public class ObjectArray<T> extends FlatArray<T> {

    private final T[] data;

    public ObjectArray(Object array) {
        // The unchecked cast only checks for an object array, so a value of the wrong element type
        // fails later with ArrayStoreException when it is written.
        this.data = (T[])array;
    }

    @Override
    public int getLengthInt() {
        return this.data.length;
    }

    @Override
    public long getLength() {
        return this.data.length;
    }

    @Override
    public T getElement(int i) {
        return this.data[i];
    }

    @Override
    public void setElement(int i, T value) {
        this.data[i] = value;
    }

    @Override
    public T getElement(long i) {
        return this.data[(int) i];
    }

    @Override
    public void setElement(long i, T value) {
        this.data[(int) i] = value;
    }

    @Override
    public boolean isFixed() {
        return true;
    }

    @Override
    public <ArrayType> ArrayType getData() {
        // The caller chooses ArrayType, so a wrong choice fails with ClassCastException where the
        // result is assigned.
        return (ArrayType) this.data;
    }

    @Override
    public Iterator<T> iterator() { return new ObjectArrayIterator<>(this.data); }
}
