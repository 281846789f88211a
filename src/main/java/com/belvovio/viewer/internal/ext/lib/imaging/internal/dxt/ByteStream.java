/*
 * Wraps a byte array with one cursor that moves forward as 16-bit and 32-bit values are read or
 * written through BitConverter, so fields must be read or written strictly in order. Reads and
 * writes share the same position. It starts at zero and is never moved back.
 */
package com.belvovio.viewer.internal.ext.lib.imaging.internal.dxt;

import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.helpers.BitConverter;

public class ByteStream
{
    private final byte[] data;
    /**
     * Next byte offset. A write past the end fails in System.arraycopy with an
     * IndexOutOfBoundsException.
     */
    private int position;

    public ByteStream(byte[] data)
    {
        if (data == null)
        {
            throw new ArgumentNullException("data");
        }

        this.data = data;
    }

    public final int readUInt16()
    {
        int i = BitConverter.toUInt16(this.data, this.position);
        this.position = this.position + 2;
        return i;
    }

    public final int readInt32()
    {
        int i = BitConverter.toInt32(this.data, this.position);
        this.position = this.position + 4;
        return i;
    }

    public final void writeUInt16(int value)
    {
        writeBytes(BitConverter.getUInt16Bytes(value));
    }

    public final void writeInt32(int value)
    {
        writeBytes(BitConverter.getInt32Bytes(value));
    }

    private void writeBytes(byte[] bytes)
    {
        System.arraycopy(bytes, 0, this.data, this.position, bytes.length);
        this.position += bytes.length;
    }
}
