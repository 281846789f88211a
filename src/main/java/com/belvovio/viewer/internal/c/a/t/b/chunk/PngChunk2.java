/*
 * Base class for the PNG chunk encoders. Each subclass returns its type tag followed by its
 * payload from encodeData, and writeTo frames those bytes as a complete chunk.
 */
package com.belvovio.viewer.internal.c.a.t.b.chunk;

import com.belvovio.viewer.internal.render.drawing.raster.codecs.checksum.ChecksumCalculator;
import com.belvovio.viewer.internal.png.encoding.PngOutputStream;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public abstract class PngChunk2
{

    public PngChunk2()
    {
    }

    // Writes length, chunk type with data, and checksum
    public void writeTo(PngOutputStream output)
    {
        MemoryStream2 stream = new MemoryStream2(encodeData());
        ChecksumCalculator checksumCalculator = new ChecksumCalculator();
        // The length field leaves out the four tag bytes, while the checksum is computed over the
        // whole stream with the tag included; a 17-byte IHDR encoding gives a length of 13.
        long size = stream.getLength() - 4L;
        int crc = checksumCalculator.computeChecksum(stream);
        output.writeInt(TypeHelper.toUnsignedLong(size, 11));
        output.write(stream.toArray(), 0, TypeHelper.toInt(stream.getLength(), 11));
        output.writeInt(TypeHelper.toUnsignedLong(crc, 9));
    }

    /**
     * Must return the four-byte tag first, because writeTo subtracts 4 to get the payload length.
     */
    protected abstract byte[] encodeData();
}
