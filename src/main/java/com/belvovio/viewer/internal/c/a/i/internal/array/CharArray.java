/*
 * Wraps a char[] so char data can pass through the generic FlatArray element API, boxing each read
 * into Character and unboxing each write. It implements no storage interface, so unlike the
 * numeric wrappers it has no primitive accessors. Long indexes are narrowed to int.
 */
package com.belvovio.viewer.internal.c.a.i.internal.array;

import java.util.Iterator;

public class CharArray extends FlatArray {

    private final char[] data;

    public CharArray(Object array) {
        // The caller's array is kept, not copied, so both sides see the same writes.
        this.data = (char[])array;
    }

    @Override
    public int getLengthInt() {
        return this.data.length;
    }

    @Override
    public long getLength() {
        return this.data.length;
    }

    public Character getValue(int index) {
        return this.data[index];
    }

    public void setValue(int index, Character character) {
        this.data[index] = character.charValue();
    }

    public Character getValue(long index) {
        return this.data[(int) index];
    }

    public void setValue(long index, Character character) {
        // A null Character throws NullPointerException when it is unboxed.
        this.data[(int)index] = character.charValue();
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
    public Iterator<Character> iterator() {
        return new CharArrayIterator(this.data);
    }

    @Override
    public void setElement(long index, Object value) {
        // A non-Character value throws ClassCastException rather than being converted.
        setValue(index, (Character) value);
    }

    @Override
    public void setElement(int index, Object value) {
        setValue(index, (Character) value);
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
