/*
 * Wraps a byte[] as a byte buffer that can also copy its contents to and from a Stream2 and be
 * resized. The generic element accessors box through getValue/setValue, while getByte/setByte work
 * on the primitive directly. Every long index, offset and length is narrowed to int. Because
 * resize swaps in a new array, a reference taken from getData before a resize no longer sees later
 * writes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.array;

import java.util.Arrays;
import java.util.Iterator;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ByteArray extends FlatArray implements ByteBuffer2 {

    private byte[] data;

    /**
     * The array is held as given, not copied, so the caller and this wrapper share writes; a
     * non-byte[] argument fails here with ClassCastException.
     */
    public ByteArray(Object array) {
        this.data = (byte[]) array;
    }

    @Override
    public int getLengthInt() {
        return this.data.length;
    }

    @Override
    public long getLength() {
        return this.data.length;
    }

    public Byte getValue(int index) {
        return this.data[index];
    }

    public void setValue(int index, Byte value) {
        this.data[index] = value.byteValue();
    }

    public Byte getValue(long index) {
        return this.data[(int) index];
    }

    public void setValue(long index, Byte value) { this.data[(int)index] = value.byteValue(); }

    @Override
    public boolean isFixed() {
        return true;
    }

    @Override
    public Object getData() {
        return this.data;
    }

    @Override
    public Iterator<Byte> iterator() {
        return new ByteArrayIterator(this.data);
    }

    @Override
    public byte getByte(int index) {
        return this.data[index];
    }

    @Override
    public void setByte(int index, byte value) {
        this.data[index] = value;
    }

    @Override
    public byte getByte(long index) {
        return this.data[(int)index];
    }

    @Override
    public void setByte(long index, byte value) {
        this.data[(int)index] = value;
    }

    @Override
    public void writeTo(Stream2 stream) {
        stream.write(this.data, 0, this.data.length);
    }

    @Override
    public void writeTo(Stream2 stream, long offset, long length) {
        // Offset and length are cast to int, so values past Integer.MAX_VALUE wrap before they
        // reach the stream.
        stream.write(this.data, (int)offset, (int)length);
    }

    @Override
    public int readFrom(Stream2 stream, long offset, long length) {
        // The bytes land in this wrapper's own array at the given offset, and the result is the
        // count returned by stream.read.
        return stream.read(this.data, (int)offset, (int)length);
    }

    // Replaces the backing array with a copy of the new length, truncated or zero-padded
    public void resize(long newLength) {
        // An equal length keeps the current array, so references from getData stay live. For
        // example, resize(16) on 16 bytes changes nothing, while resize(20) copies into a new
        // 20-byte array whose last four bytes are 0.
        if (newLength == this.data.length) {
            return;
        }
        this.data = Arrays.copyOf(this.data, (int)newLength);
    }

    @Override
    public void setElement(long index, Object value) {
        setValue(index, (Byte) value);
    }

    @Override
    public void setElement(int index, Object value) {
        setValue(index, (Byte) value);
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
