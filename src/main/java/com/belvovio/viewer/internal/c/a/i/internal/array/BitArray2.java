/*
 * Wraps a java.util.BitSet as a growable boolean buffer, reached through boxed getBit/setBit,
 * primitive getBoolean/setBoolean, and the generic getElement/setElement that go through the boxed
 * pair. Long indexes are narrowed to int before they reach the set. The set grows on writes, so
 * isFixed reports false, and getData has no backing array to return.
 */
package com.belvovio.viewer.internal.c.a.i.internal.array;

import java.util.BitSet;
import java.util.Iterator;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.BooleanStorage;

public class BitArray2 extends FlatArray implements BooleanStorage   {

    private final BitSet bits;

    public BitArray2(int length) {
        // The length only sizes the BitSet, so a fresh instance holds no set bits.
        this.bits = new BitSet(length);
    }

    @Override
    public int getLengthInt() {
        // BitSet.length is one past the highest set bit, so this is 0 until a true is written and
        // shrinks when the top bit is cleared. For example, after new BitArray2(8) and
        // setBoolean(5, true) it returns 6.
        return this.bits.length();
    }

    @Override
    public long getLength() {
        return this.bits.length();
    }

    public Boolean getBit(int index) {
        return this.bits.get(index);
    }

    public void setBit(int index, Boolean value) {
        // A null Boolean throws NullPointerException when it is unboxed for the set.
        this.bits.set(index, value);
    }

    public Boolean getBit(long index) {
        // The int cast keeps only the low 32 bits, so a long index above Integer.MAX_VALUE does
        // not reach the intended bit.
        return this.bits.get((int)index);
    }

    public void setBit(long index, Boolean value) {
        this.bits.set((int) index, value.booleanValue());
    }

    @Override
    public boolean isFixed() {
        return false;
    }

    @Override
    public Object getData() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator<Boolean> iterator() {
        return new BitArrayIterator(this.bits);
    }

    @Override
    public boolean getBoolean(int index) {
        return this.bits.get(index);
    }

    @Override
    public void setBoolean(int index, boolean value) {
        this.bits.set(index, value);
    }

    @Override
    public boolean getBoolean(long index) {
        return this.bits.get((int)index);
    }

    @Override
    public void setBoolean(long index, boolean value) {
        this.bits.set((int) index, value);
    }

    @Override
    public void setElement(long index, Object value) {
        setBit(index, (Boolean) value);
    }

    @Override
    public void setElement(int index, Object value) {
        setBit(index, (Boolean) value);
    }

    @Override
    public Object getElement(long index) {
        return getBit(index);
    }

    @Override
    public Object getElement(int index) {
        return getBit(index);
    }
}
