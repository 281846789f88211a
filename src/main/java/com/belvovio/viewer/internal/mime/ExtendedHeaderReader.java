/*
 * Reads unsigned 32-bit fields from a byte buffer at fixed offsets counted from baseOffset 514.
 * Each reader returns a long, so values above Integer.MAX_VALUE stay positive. The buffer is
 * stored as given and never checked, so it must reach the furthest field read: readField116 reads
 * up to byte 514 + 116 + 3 = 633 and needs a length of at least 634.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.runtime.ByteConverter;

class ExtendedHeaderReader
{
    private final byte[] data;
    // All fields are read relative to this offset.
    private final int baseOffset = 512 + 2;


    ExtendedHeaderReader(byte[] data)
    {
        this.data = data;
    }

    /**
     * Reads at absolute offset 554; every other reader works the same way with its own offset.
     */
    public final long readField40()
    {
        return ByteConverter.toUInt32(data, baseOffset + 40);
    }

    public final long readField44()
    {
        return ByteConverter.toUInt32(data, baseOffset + 44);
    }

    public final long readField48()
    {
        return ByteConverter.toUInt32(data, baseOffset + 48);
    }

    public final long readField52()
    {
        return ByteConverter.toUInt32(data, baseOffset + 52);
    }

    public final long readField56()
    {
        return ByteConverter.toUInt32(data, baseOffset + 56);
    }

    public final long readField60()
    {
        return ByteConverter.toUInt32(data, baseOffset + 60);
    }

    public final long readField64()
    {
        return ByteConverter.toUInt32(data, baseOffset + 64);
    }

    public final long readField68()
    {
        return ByteConverter.toUInt32(data, baseOffset + 68);
    }

    public final long readField104()
    {
        return ByteConverter.toUInt32(data, baseOffset + 104);
    }

    public final long readField108()
    {
        return ByteConverter.toUInt32(data, baseOffset + 108);
    }

    public final long readField112()
    {
        return ByteConverter.toUInt32(data, baseOffset + 112);
    }

    public final long readField116()
    {
        return ByteConverter.toUInt32(data, baseOffset + 116);
    }
}
