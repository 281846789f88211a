/*
 * Presents a ByteBuffer2 as a sequence of bits, least significant first within each byte: bit i
 * lives in byte i/8 at position i%8. Each setter does a read-modify-write of one byte directly in
 * the buffer, so the buffer is the only state and is shared with anyone else holding it. Boxed and
 * Object accessors all route to the primitive getBit and setBit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagearrays.ArrayBase;

public class BitArray2 implements BitSequence {
    private final ByteBuffer2 buffer;
    private final long size;
    
    public BitArray2(ByteBuffer2 buffer, int size)
    {
        if (null == buffer)
        {
            throw new ArgumentNullException("byteBuffer");
        }
        if (0 > size)
        {
            throw new ArgumentOutOfRangeException("size", "Negative values is not allowed.");
        }
        // Each byte holds eight bits, so a buffer with capacity 2 accepts sizes up to 16.
        if (size > buffer.getCapacity() * 8)
        {
            throw new ArgumentOutOfRangeException("size", "The underlying buffer has insufficient size.");
        }
        this.buffer = buffer;
        this.size = size;
    }
    
    @Override
    public final boolean getBit(int index)
    {
        // Masks the byte to 0..255 before testing; for index 11 this reads byte 1 and tests mask 1
        // << 3 = 8.
        return 0 != (((int)buffer.readByte(index / 8)) & 0xFF & (1 << (index % 8)));
    }
    
    @Override
    public final boolean getBit(long index)
    {
        return 0 != (((int)buffer.readByte(index / 8)) & 0xFF & (1 << (int) (index % 8)));
    }
    
    @Override
    public final void setBit(int index, boolean value)
    {
        // Setting ORs the bit into the byte, while clearing ANDs with the inverted mask; other
        // bits in the byte are preserved either way.
        if (value)
        {
            buffer.writeByte(
                index / 8,
                (byte)((int)buffer.readByte(index / 8) & 0xFF | (1 << (index % 8))));
        }
        else
        {
            buffer.writeByte(
                index / 8,
                (byte)(((int)buffer.readByte(index / 8)) & 0xFF & ((1 << (index % 8)) ^ 0xFF)));
        }
    }
    
    @Override
    public final void setBit(long index, boolean value)
    {
        if (value)
        {
            buffer.writeByte(
                index / 8,
                (byte)((int)buffer.readByte(index / 8) & 0xFF | (1 << (int) (index % 8))));
        }
        else
        {
            buffer.writeByte(
                index / 8,
                (byte)(((int)buffer.readByte(index / 8)) & 0xFF & ((1 << (int) (index % 8)) ^ 0xFF)));
        }
    }
    
    @Override
    public int getBitCount() {
        // Narrowing is lossless here because the constructor only accepts an int size.
        return (int) size;
    }
    
    @Override
    public long getLongBitCount() {
        return size;
    }
    
    public Boolean getBoxedBit(int index) {
        return getBit(index);
    }
    
    @Override
    public void setBoxedBit(int index, Boolean value) {
        this.setBit(index, value);
    }

    public Boolean getBoxedBit(long index) {
        return getBit(index);
    }

    @Override
    public void setBoxedBit(long index, Boolean value) {
        this.setBit(index, value);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType getBuffer() {
        // Hands back the ByteBuffer2 itself, cast to whatever type the caller names.
        return (ArrayType) buffer;
    }

    @Override
    public ArrayBase getElementType() {
        return null;
    }
    
    @Override
    public Object getValue(long idx) {
        return this.getBoxedBit(idx);
    }
    
    @Override
    public Object getValue(int idx) {
        return this.getBoxedBit(idx);
    }
}
