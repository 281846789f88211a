/*
 * Builds a chunk body from the type tag followed by the bytes given to setData; BaseRecord.write
 * adds the length and CRC.
 */
package com.belvovio.viewer.internal.imaging.shared.core.lib.chunks;

import com.belvovio.viewer.internal.buffers.BigEndianCodec;
import com.belvovio.viewer.internal.io.ByteArrayStream;

public class CompressedRecord extends BaseRecord
{
    private byte[] data;

    public void setData(byte[] data)
    {
        this.data = data;
    }

    @Override
    protected byte[] encode()
    {
        byte[] rawData = new byte[4];
        // "IDAT" chunk type
        BigEndianCodec.writeLong(1229209940L, rawData, 0);

        ByteArrayStream outStream = new ByteArrayStream();
        outStream.write(rawData, 0, rawData.length);
        // setData must have been called first; the data is appended as given, with no processing.
        outStream.write(data, 0, data.length);

        return outStream.toArray();
    }
}
