/*
 * Holds raw transparency bytes and writes them after the four-byte tRNS type code. The bytes are
 * kept and copied as given, with no check of their count or values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.core.api.imaging.formats.constants.ByteConstants;
import com.belvovio.viewer.internal.core.api.imaging.formats.raster2.ByteConverter2;

public class TransparencyChunk2 extends PngChunk2
{
    private byte[] data;

    public byte[] getData()
    {
        return this.data;
    }

    public void setData(byte[] value)
    {
        this.data = value;
    }

    /**
     * Starts with an empty array, so encodeBody then gives only the 4-byte type code.
     */
    public TransparencyChunk2()
    {
        this.data = ByteConstants.EMPTY;
    }

    public TransparencyChunk2(byte[] alphaBytes)
    {
        this.data = alphaBytes;
    }

    @Override
    protected byte[] encodeBody()
    {
        // The body size is 4 plus the data length, so 3 alpha bytes give 7 bytes.
        byte[] result = new byte[4 + this.data.length];
        // chunk type "tRNS"
        ByteConverter2.writeUInt32(1951551059L, result, 0);
        System.arraycopy(this.data, 0, result, 4, this.data.length);
        return result;
    }
}
