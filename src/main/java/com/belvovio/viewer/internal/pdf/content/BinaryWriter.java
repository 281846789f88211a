/*
 * Wraps the system-level BinaryWriter around an OutputStream2. Every multi-byte value passes
 * through a ByteUtils or ByteSwap swap helper before it is written, while single bytes and byte
 * ranges pass through unchanged. finish flushes the wrapped writer.
 */
package com.belvovio.viewer.internal.pdf.content;

public class BinaryWriter
{
    private com.belvovio.viewer.internal.system.io.BinaryWriter writer;

    private BinaryWriter()
    {
    }

    public BinaryWriter(com.belvovio.viewer.internal.system.io.OutputStream2 output)
        throws Exception
    {
        writer = new com.belvovio.viewer.internal.system.io.BinaryWriter(output);
    }

    public com.belvovio.viewer.internal.system.io.OutputStream2 getOutput()
        throws Exception
    {
        return writer.getBaseStream();
    }

    public void writeInt(int value)
        throws Exception
    {
        writer.writeInt32(ByteUtils.swapInt(value));
    }

    public void writeLong(long value)
        throws Exception
    {
        // Only the low 32 bits of the swapped long survive the mask, so this writes a four-byte
        // unsigned integer, not eight bytes.
        writer.writeUInt32(ByteUtils.swapLong(value) & 0xFFFFFFFFL);
    }

    public void writeShort(int value)
        throws Exception
    {
        // The cast keeps only the low 16 bits before swapping, so 70000 becomes 4464.
        writer.writeInt16(ByteSwap.swapShort((short) value));
    }

    public void writeUnsignedShort(int value)
        throws Exception
    {
        writer.writeUInt16(ByteUtils.swapBytes16(value) & 0xFFFF);
    }

    public void writeByte(byte value)
        throws Exception
    {
        writer.writeByte(value);
    }

    public void writeBytes(byte[] buffer, int offset, int count)
        throws Exception
    {
        writer.write(buffer, offset, count);
    }

    public void finish()
        throws Exception
    {
        writer.flush();
    }
}
