/*
 * Encodes an IHDR chunk from an ImageHeader. The width comes from getSourceLength, the height from
 * getDataLength and the interlace byte from getCompressionFlag, which is the same flag
 * InterlaceDispatcher uses to choose plain or Adam7 output. The compression and filter methods are
 * fixed at 0, and the no-argument constructor leaves every field at 0.
 */
package com.belvovio.viewer.internal.c.a.t.b.chunk;

import com.belvovio.viewer.internal.png.encoding.ImageHeader;
import com.belvovio.viewer.internal.c.a.t.b.imaging.ByteConverter2;

public class HeaderChunk2 extends PngChunk2
{

    private byte bitDepth;
    private int colorType;
    private byte compressionMethod;
    private byte filterMethod;
    private long height;
    private byte interlaceMethod;
    private long width;

    public HeaderChunk2(ImageHeader imageHeader)
    {
        bitDepth = imageHeader.getBitDepth();
        colorType = imageHeader.getColorType();
        compressionMethod = 0;
        filterMethod = 0;
        height = imageHeader.getDataLength();
        width = imageHeader.getSourceLength();
        interlaceMethod = imageHeader.getCompressionFlag();
    }

    public HeaderChunk2()
    {
    }

    @Override
    protected byte[] encodeData()
    {
        // Four tag bytes plus the 13-byte header payload: width at offset 4, height at offset 8,
        // and the single-byte fields at offsets 12 to 16.
        byte[] result = new byte[17];
        ByteConverter2.writeLong(CHUNK_TYPE, result, 0);
        ByteConverter2.writeLong(width, result, 4);
        ByteConverter2.writeLong(height, result, 8);
        result[12] = bitDepth;
        // colorType is an int, so only its low byte is kept.
        result[13] = (byte)colorType;
        result[14] = compressionMethod;
        result[15] = filterMethod;
        result[16] = interlaceMethod;
        return result;
    }

    // PNG chunk tag "IHDR"
    private static final long CHUNK_TYPE = 1229472850;

}
