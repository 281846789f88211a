/*
 * Decompresses one data block taken from the SourceProvider's header. decompress wraps the header
 * data in a new SubStream and DiagonalPaintContext inflater, then either parses a two-byte zlib
 * header, inflates and checks the trailing Adler-32, or inflates raw. Each call builds a new
 * reader and inflater, so no stream state carries over between calls. A source error comes back as
 * a failed ContextFactory with its message, while header and checksum faults throw.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw;

import com.belvovio.viewer.internal.core.common.imaging.system.streams.ContextFactory;
import com.belvovio.viewer.internal.core.common.imaging.system.streams.ContextPolicies;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.SourceProvider;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.EndOfStreamException2;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class ZlibDecoder2
{
    private byte[] headerBytes = new byte[4];

    private long adler;
    private DiagonalPaintContext inflater;
    private SubStream reader;

    private final SourceProvider input;
    private final boolean zlibWrapped;

    /**
     * Indexed by the header's window-size field, from 0 to 7.
     */
    private static final int[] windowSizes = new int[] { 256, 512, 1024, 2048, 4096, 8192, 16384, 32768 };

    private boolean presetDict;
    private boolean allowPresetDict = true;

    public ZlibDecoder2(SourceProvider input, boolean zlibWrapped)
    {
        this.input = input;
        this.zlibWrapped = zlibWrapped;
    }

    public void reset()
    {

    }

    public ContextFactory decompress(byte[] output, int offset, int count)
    {
        ContextPolicies header = input.getSampleModel().getSampleModel();
        // A nonzero error code becomes a failed result carrying the source's message.
        if (header.errorCode != 0)
        {
            ContextFactory failure = new ContextFactory();
            failure.success = false;
            failure.message = header.errorMessage;
            return failure;
        }

        reader = new SubStream(new ByteStream(header.data, 0, header.length));
        inflater = new DiagonalPaintContext(reader);
        inflater.init();

        return zlibWrapped ? decodeZlib(output, offset, count) : decodeRaw(output, offset, count);
    }

    private ContextFactory decodeZlib(byte[] output, int offset, int count)
    {
        // The Adler-32 sum starts at 1 for each stream.
        adler = 1;
        if (reader.readInto(headerBytes, 0, 2) != 2)
            throw new EndOfStreamException2("Can't read the header bytes.");

        // In CMF, the low nibble is the compression method and the high nibble is the window-size
        // log; in FLG, the bit worth 16 marks a preset dictionary.
        int cmf = headerBytes[0] & 255;
        byte compressionMethod = (byte) (cmf & 15);
        byte windowSizeLog = (byte) ((cmf & 240) >> 4);
        byte dictPresent = (byte) ((headerBytes[1] & 255 & 16) >> 4);
        int checksum16 = (cmf << 8) | (headerBytes[1] & 255);

        // Read as a big-endian 16-bit number, the two header bytes must be a multiple of 31. For
        // example, 0x78 0x9C gives 30876, which is 31 × 996.
        if (checksum16 % 31 != 0)
            throw new InvalidOperationException2("DeflateCompressorException: Check bits for CMF and FLG error");

        presetDict = (dictPresent & 255) > 0;
        if (presetDict && !allowPresetDict)
            throw new NotSupportedException2("Preset dictionary not supported.");
        ContextFactory result = new ContextFactory();

        switch (compressionMethod & 255)
        {
            case 8:
            {
                // Values above 7 are rejected before indexing windowSizes, whose eight entries
                // cover 0 to 7.
                if ((windowSizeLog & 255) > 7)
                    throw new InvalidOperationException2("DeflateCompressorException: Window size value must be less than or equal to 7.");

                int windowSize = windowSizes[windowSizeLog & 255];

                // The length passed is count - offset, and count is then replaced by the number of
                // bytes produced. For example, offset 10 and count 100 ask for 90 bytes.
                count = inflater.inflate(output, offset, count - offset);
                // The checksum is checked only once the inflater reports it has finished;
                // otherwise success is false and no count is set here.
                if (inflater.isFinished())
                {
                    // The checksum covers only the bytes produced by this single inflate call.
                    adler = Adler32.update(adler, output, offset, count);
                    result.count = count;

                    // Four big-endian checksum bytes follow the compressed data, and headerBytes
                    // is reused to hold them.
                    if (reader.readInto(headerBytes, 0, 4) != 4)
                        throw new EndOfStreamException2("Can't read the Adler-32 checksum bytes.");

                    // Each byte of adler is compared with its stored byte, the most significant
                    // against headerBytes[0].
                    if ((adler & 255) != (headerBytes[3] & 255) ||
                            ((adler >> 8) & 255) != (headerBytes[2] & 255) ||
                            ((adler >> 16) & 255) != (headerBytes[1] & 255) ||
                            ((adler >> 24) & 255) != (headerBytes[0] & 255))
                        throw new InvalidOperationException2("DeflateCompressorException: Incorrect checksum.");
                    result.success = true;
                }
                else
                    result.success = false;

                break;
            }
            // Method 15 is rejected as reserved; any method other than 8 or 15 throws
            // InvalidOperationException2.
            case 15:
                throw new NotSupportedException2("CM (Compression method) = 15 is reserved.");
            default:
                throw new InvalidOperationException2("DeflateCompressorException: Unknown compression method.");
        }

        return result;
    }

    private ContextFactory decodeRaw(byte[] output, int offset, int count)
    {
        ContextFactory result = new ContextFactory();
        // Raw mode reads no header and checks no checksum; it always reports success.
        result.count = inflater.inflate(output, offset, count - offset);
        result.success = true;
        return result;
    }
}
