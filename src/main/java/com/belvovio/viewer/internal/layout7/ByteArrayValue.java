package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

/**
 Container for byte array used in records
 */
class ByteArrayValue extends BinaryKey implements ElementWriter
{
    ByteArrayValue() {
    }

    /**
     * Reads a length prefix and then that many bytes. longSize selects a one-byte prefix,
     * otherwise a WORD prefix.
     */
    static ByteArrayValue read(BinaryReader reader, boolean longSize) throws Exception
    {

        // Masking with 0xff makes the byte unsigned, so a prefix of 0xC8 reads as 200 rather than
        // -56.
        byte[] b = reader.readBytes(longSize ? reader.readByte() &0xff: (int)reader.readWord());
        return new ByteArrayValue(b);

    }

    /**
     Creates a new instance.
     @param data data bytes
     */
    ByteArrayValue(byte[] data)
    {
        super(data);
    }

    /**
     Writes instance data to specified <see cref="BinaryOutput"/> writer.
     
     @param writer Writer
     @param longSize If <c>true</c> then size saved as a byte, otherwise as WORD
     */
    @Override
    public final void write(BinaryOutput writer, boolean longSize) throws Exception
    {
        // With a byte prefix only the low 8 bits of the length are written. Data must be at most
        // 255 bytes to read back with the same mode.
        if (longSize) writer.writeByte((byte)getBytes().length); else
        writer.writeShort((short)getBytes().length);
        writer.writeBytes(getBytes());
    }

    /**
     Returns storage size for this instance
     @param longSize Size mode; selects a one-byte prefix, otherwise a WORD prefix
     @return Size of storage for instance
     */
    @Override
    public final int computeSize(boolean longSize)
    {
        if (getBytes().length == 0) return 0;
        return (longSize ? 1 : 2) + getBytes().length;
    }

}
