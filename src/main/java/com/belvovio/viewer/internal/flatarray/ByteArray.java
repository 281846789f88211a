/*
 * Wraps a caller-supplied byte[] in place and serves it two ways: boxed Object get/set for the
 * generic flat-array contract, and primitive byte get/set plus stream copies for the byte buffer
 * contract. All of these read and write the one backing array, so changes show through any
 * reference returned by array(). Long indexes are narrowed with an int cast before use. resize is
 * the only method that replaces the backing array.
 */
package com.belvovio.viewer.internal.flatarray;

import java.util.Arrays;
import java.util.Iterator;

import com.belvovio.viewer.internal.ported.shared.core.io.streams.Stream;
import com.belvovio.viewer.internal.ported.shared.core.system.buffers.ByteBuffer;

public class ByteArray extends FlatArray
        implements
            ByteBuffer
{
    /**
     * Not final because resize swaps in a new array; a reference taken earlier from array() keeps
     * pointing at the old one.
     */
    private byte[] bytes;

    public ByteArray(Object data)
    {
        // No copy is made; data that is not a byte[] throws ClassCastException here.
        bytes = (byte[])data;
    }

    @Override
    public int size()
    {
        return bytes.length;
    }

    @Override
    public long longSize()
    {
        return bytes.length;
    }

    public Byte getBoxed(int index)
    {
        return bytes[index];
    }

    public void setBoxed(int index, Byte value)
    {
        // A null Byte throws NullPointerException when unboxed.
        bytes[index] = value;
    }

    public Byte getBoxed(long index)
    {
        // The cast keeps the low 32 bits, so an index of 4294967296L (2^32) reads element 0.
        return bytes[(int)index];
    }

    public void setBoxed(long index, Byte value)
    {
        bytes[(int)index] = value;
    }

    @Override
    public boolean isFlat()
    {
        return true;
    }

    @Override
    public Object array()
    {
        return bytes;
    }

    @Override
    public Iterator<Byte> iterator()
    {
        return new ByteArrayIterator(bytes);
    }

    @Override
    public byte getByte(int index)
    {
        return bytes[index];
    }

    @Override
    public void set(int index, byte value)
    {
        bytes[index] = value;
    }

    @Override
    public byte getByte(long index)
    {
        return bytes[(int)index];
    }

    @Override
    public void set(long index, byte value)
    {
        bytes[(int)index] = value;
    }

    @Override
    public void copyTo(Stream stream)
    {
        // Always covers the whole current backing array, so after a resize the new length is
        // written.
        stream.write(bytes, 0, bytes.length);
    }

    @Override
    public void copyTo(Stream stream, long offset, long length)
    {
        // offset and length are narrowed to int and passed with the backing array to the stream's
        // write.
        stream.write(bytes, (int)offset, (int)length);
    }

    @Override
    public int copyFrom(Stream stream, long offset, long length)
    {
        // Returns the stream's read result unchanged.
        return stream.read(bytes, (int)offset, (int)length);
    }

    public void resize(long newLength)
    {
        // An equal length skips the copy, so the array identity stays the same and earlier array()
        // results still see writes.
        if(newLength == bytes.length)
            return;

        // Keeps the first min(old, new) bytes and zero-fills any growth, e.g. 4 bytes resized to 6
        // gain two trailing zeros; a negative length throws NegativeArraySizeException.
        bytes = Arrays.copyOf(bytes, (int)newLength);
    }

    @Override
    public void set(long index, Object value)
    {
        // Any value that is not a Byte throws ClassCastException.
        setBoxed(index, (Byte)value);
    }

    @Override
    public void set(int index, Object value)
    {
        setBoxed(index, (Byte)value);
    }

    @Override
    public Object get(long index)
    {
        return getBoxed(index);
    }

    @Override
    public Object get(int index)
    {
        return getBoxed(index);
    }
}
