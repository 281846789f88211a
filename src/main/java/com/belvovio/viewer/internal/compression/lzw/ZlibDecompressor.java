/*
 * Decodes deflate data one segment at a time: each decompress call fetches a segment, wraps it in
 * a stream and runs a fresh InflaterEngine over it, so no inflater state carries between calls.
 * With a zlib header the two header bytes are validated first and the Adler-32 trailer is checked
 * after inflating; raw mode only inflates. Results come back as Options with success in enabled,
 * byte count in weight and any reader message in name.
 */
package com.belvovio.viewer.internal.compression.lzw;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Options;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.c.a.e.a.imaging.TaggedBuffer;
import com.belvovio.viewer.internal.jpeg.decoder2.SegmentSource;
import com.belvovio.viewer.internal.ext.media.core.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.ext.media.core.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.ext.media.core.system.exceptions.ReadFailedException;
import com.belvovio.viewer.internal.ext.media.core.system.io.MemoryStream2;

public class ZlibDecompressor
{
    private static final int[] windowSizes = new int[] { 0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000, 0x8000 };
    private final SegmentSource reader;
    private final boolean hasHeader;
    private StreamSegment input;
    private long checksum;
    private byte[] headerBytes = new byte[4];
    private InflaterEngine inflater;
    private boolean hasDictionary;
    private boolean allowDictionary = true;

    public ZlibDecompressor(SegmentSource reader, boolean isZlibHeader)
    {
        this.reader = reader;
        hasHeader = isZlibHeader;
    }

    public void reset()
    {
    }


    public Options decompress(byte[] buffer, int offset, int length)
    {
        // A nonzero length from the reader marks a failed read; its tag becomes the message and
        // nothing is decoded.
        TaggedBuffer result = reader.getFrameHeader().copy();
        if (result.length != 0)
        {
            Options options = new Options();
            options.enabled = false;
            options.name = result.tag;
            return options;
        }

        input = new StreamSegment(new MemoryStream2(result.data,0, result.offset));

        inflater = new InflaterEngine(input); // create and initialize the inflater
        inflater.init();

        if (hasHeader)
            return decompressZlib(buffer, offset, length);
        else
            return decompressRaw(buffer, offset, length);
    }

    private Options decompressZlib(byte[] buffer, int offset, int length)
    {
        checksum = 1L;

        // The first byte holds the method in its low nibble and an info value in its high nibble;
        // bit 0x10 of the second byte sets hasDictionary.
        int read = input.readBuffer(headerBytes, 0, 2);

        if (read != 2)
            throw new ReadFailedException("Can't read the header bytes.");
            
        int byte1 = headerBytes[0] & 0xff;
        byte compressionMethod = (byte) (byte1 & 0x0F);
        byte compressionInfo = (byte) ((byte1 & 0xF0) >> 4);
        
        int byte2 = headerBytes[1] & 0xff;
        byte preset = (byte) (((byte2 & 0x10) >> 4));

        // The two bytes read as a big-endian number must be a multiple of 31, for example 0x78
        // 0x9C gives 30876 = 31 * 996.
        if ((((byte1 << 8) | byte2) % 31) != 0)
            throw new InvalidOperationException2("DeflateCompressorException: Check bits for CMF and FLG error");

        hasDictionary = (preset & 0xFF) > 0;

        // A dictionary flag fails only while allowDictionary is false.
        if (hasDictionary && !allowDictionary)
            throw new InvalidStateException("Preset dictionary not supported.");

        Options options = new Options();

        switch (compressionMethod & 0xff)
        {
            case 8:
            {
                if ((compressionInfo & 0xFF) > 7)
                    throw new InvalidOperationException2("DeflateCompressorException: Window size value must be less than or equal to 7.");

                int windowSize = windowSizes[compressionInfo & 0xFF];

                // length is taken as an end position in buffer, so the inflater gets length -
                // offset bytes of room.
                int totalSize = inflater.inflate(buffer, offset, length - offset);

                // If the deflate stream has not ended within this output, the call reports failure
                // and the trailer is left unread.
                if (!inflater.isFinished())
                {
                    options.enabled = false;
                    break;
                }

                // The Adler-32 value starts at 1 and covers only the bytes produced in this call.
                checksum = Adler32.update(checksum, buffer, offset, totalSize);
                options.weight = totalSize;


                boolean isCorrectControlSum = true;

                read = input.readBuffer(headerBytes, 0, 4);
                if (read != 4)
                    throw new ReadFailedException("Can't read the Adler-32 checksum bytes.");

                // the stored Adler-32 value is big-endian
                isCorrectControlSum &= (checksum & 0xFF) == (headerBytes[3]&0xff);
                // For example a checksum of 0x12345678 passes only for trailer bytes 12 34 56 78.
                isCorrectControlSum &= ((checksum >> 8) & 0xff) == (headerBytes[2]&0xff);
                isCorrectControlSum &= ((checksum >> 16) & 0xff) == (headerBytes[1]&0xff);
                isCorrectControlSum &= ((checksum >> 24) & 0xff) == (headerBytes[0]&0xff);

                if (!isCorrectControlSum)
                    throw new InvalidOperationException2("DeflateCompressorException: Incorrect checksum.");

                options.enabled = true;
                break;
            }
            case 15:
                throw new InvalidStateException("CM (Compression method) = 15 is reserved.");
            default:
                throw new InvalidOperationException2("DeflateCompressorException: Unknown compression method.");
        }
        return options;
    }

    private Options decompressRaw(byte[] buffer, int offset, int length)
    {
        Options options = new Options();
        // Raw mode has no header or trailer and reports success whatever the inflater produced.
        options.weight = inflater.inflate(buffer, offset, length - offset);
        options.enabled = true;
        return options;
    }
}
