/*
 * Holds a value as raw bytes instead of text, and reads booleans, shorts, ints, longs and doubles
 * straight from the start of that array rather than parsing a string as the Variant base does. Two
 * instances are equal only when both their byte contents match and the base class's handle and
 * text match.
 */
package com.belvovio.viewer.internal.cad.dxf2;

import com.belvovio.viewer.internal.cad.shared.core.internal.graphics.color.FloatColorWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

import java.util.Arrays;

public final class BinaryVariant extends Variant {
    private byte[] data;

    /**
     * Copies only the first len bytes into a new array, so later changes to the caller's buffer do
     * not show here; a len larger than data.length makes System.arraycopy throw.
     */
    public BinaryVariant(int typeCode, int index, byte[] data, int len)
    {
        super(typeCode, index, null);
        this.data = new byte[len];
        System.arraycopy(data, 0, this.data, 0, len);
    }

    /**
     * Leaves data null, so the byte readers below need setData with a non-null array before they
     * are called.
     */
    public BinaryVariant(int typeCode, int index, String text)
    {
        super(typeCode, index, text);
        this.data = null;
    }

    /**
     * Returns the held array itself, so writes to it change this value.
     */
    public final byte[] getData() {
        return this.data;
    }
    public final void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public byte[] asBytes()
    {
        return this.data;
    }

    @Override
    public boolean asBoolean()
    {
        // Only the first byte is read, and any nonzero value counts as true.
        return (this.data[0] & 0xff) != 0;
    }

    @Override
    public short asShort()
    {
        return FloatColorWriter.readInt16(this.data, 0);
    }

    @Override
    public int asInt()
    {
        return ByteConverter2.readSignedInt32(this.data, 0);
    }

    @Override
    public long asLong()
    {
        return ByteConverter2.readUInt64(this.data, 0);
    }

    @Override
    public double asDouble()
    {
        return ByteConverter2.readDouble(this.data, 0);
    }

    @Override
    public boolean equals(Object otherObj)
    {
        if (this == otherObj)
            return true;
        if (!(otherObj instanceof BinaryVariant))
            return false;
        // Byte contents are compared first, then the base class checks handle and text.
        return this.dataEquals((BinaryVariant)otherObj) && super.equals(otherObj);
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(this.data);
    }

    private boolean dataEquals(BinaryVariant thatObj)
    {
        if (this.data == thatObj.data) return true;
        // Exactly one null side means unequal; the case where both are null already returned true
        // through the reference check above.
        if (this.data == null ^ thatObj.data == null) return false;

        if (this.data.length != thatObj.data.length) return false;

        for (int i = 0; i < this.data.length; i ++)
            if ((this.data[i] & 0xff) != (thatObj.data[i] & 0xff)) return false;

        return true;
    }
}
