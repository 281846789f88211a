/*
 * Base class for the chunk readers. Each subclass supplies one type code and decodes that chunk's
 * data, while readChunk handles the shared framing of length, type, data and CRC. readChunk reads
 * the length, skips the type, calls readData, and then moves the stream to the end of the data
 * however much readData consumed. Options with level 0, or legacy JPEG options with isEnabled3
 * set, turn on strict mode. In strict mode a missing CRC raises ImageFormatException, a bad CRC
 * raises it for critical chunks, and a non-critical chunk with a bad CRC is returned as null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.core.api.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunkRegistry2;
import com.belvovio.viewer.internal.codec.deflate.Crc32;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.JpegLegacyOptions;
import com.belvovio.viewer.internal.png.image.PngDataStream;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.delegates.EnumUtil;

public abstract class ChunkParser
{
    /**
     * Only the four core types count as critical. Strict mode turns their truncation or CRC
     * failure into exceptions.
     */
    public final boolean isCritical()
    {
    	int chunkType = this.getChunkType();
        // "IHDR", "IDAT", "PLTE", "IEND"
        return (chunkType == 1229472850 ||
                chunkType == 1229209940 ||
                chunkType == 1347179589 ||
                chunkType == 1229278788);
    }

    public abstract int getChunkType();

    /**
     * Skips the 4-byte length field so the next read gets the type code. The stream is left past
     * the type code.
     */
    public final boolean matchesType(PngDataStream dataStream)
    {
        dataStream.seek(4L, 1);
        return dataStream.readUInt32() == this.getChunkType();
    }

    public final PngChunk2 readChunk(PngDataStream dataStream, ContextOptions options)
    {
    	boolean throwEx = false;
        if (options != null)
        {
            if (options.getLevel() == 0)
            {
            	throwEx = true;
            }
            else if ((options instanceof JpegLegacyOptions) && ((JpegLegacyOptions)options).isEnabled3())
            {
            	throwEx = true;
            }
        }

        // The length is held as a signed int, so a value with the top bit set comes back negative
        // and is rejected below.
        int segmentLength = dataStream.readUInt32();
        dataStream.seek(4L, 1);
        // endPosition is the first byte after the data, where the CRC starts. For example, data
        // starting at offset 8 with length 13 gives 21.
        long endPosition = dataStream.getPosition() + segmentLength;
        // If the data reaches the end of the stream there is no room for the CRC, so the chunk is
        // dropped unless it is critical and strict mode is on.
        if (segmentLength < 0 || endPosition >= dataStream.getLength())
        {
            if (this.isCritical() && throwEx)
            {
                throw new ImageFormatException("Unexpected end of file");
            }

            dataStream.seek(4L, 1);
            return null;
        }

        PngChunk2 chunk = this.readData(dataStream, segmentLength);
        // Jumping to endPosition keeps a readData that reads too few or too many bytes from
        // upsetting the next chunk.
        dataStream.setPosition(endPosition);

        // Fewer than 4 remaining bytes means the CRC field is absent.
        if ((dataStream.getPosition() + 4L) > dataStream.getLength())
        {
            if (throwEx)
            {
                throw new ImageFormatException("Unexpected end of file");
            }

            return chunk;
        }

        if (throwEx)
        {
            if (!ChunkParser.verifyCrc(dataStream, segmentLength))
            {
                if (this.isCritical())
                {
                    throw new ImageFormatException(Strings.format("Invalid CRC in the '{0}' chunk.", new Object[]{EnumUtil.toString(PngChunkRegistry2.class, this.getChunkType())}));
                }
                return null;
            }
        }
        else
        {
            // Outside strict mode the CRC is skipped without being read, which leaves the stream
            // at the next chunk's length field.
            dataStream.seek(4L, 1);
        }

        return chunk;
    }
 
    protected abstract PngChunk2 readData(PngDataStream dataStream, int segmentLength);
    
    /**
     * Steps back over the data and the type code, then computes CRC-32 over segmentLength + 4
     * bytes of the base stream. The result is compared with the next UInt32 read from dataStream.
     * For example, 13 bytes of data give a CRC span of 17 bytes.
     */
    private static boolean verifyCrc(PngDataStream dataStream, int segmentLength)
    {
        dataStream.seek((-segmentLength) - 4L, 1);
        return Crc32.compute(dataStream.getBaseStream(), (segmentLength + 4)) == dataStream.readUInt32();
    }
}
