/*
 * Reads a header version from the first four bytes and a size at byte 82, both as unsigned 32-bit
 * values.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.runtime.ByteConverter;

class HeaderReader
{
    private byte[] data;

    public HeaderReader(byte[] data)
    {
        this.data = data;
    }

    /**
     * The cast to int turns stored values above Integer.MAX_VALUE negative.
     */
    public final int readVersion()
    {
        return (int) ByteConverter.toUInt32(data, 0);
    }

    public final long readSize()
    {
        return ByteConverter.toUInt32(data, 82);
    }
}
