/*
 * Decompresses zlib-wrapped or raw deflate data taken from a surface provider into a caller's
 * buffer, and reports the byte count and success in a Settings result. decompress deep-copies the
 * provider's surface and returns early if the copy's length is non-zero. Otherwise it wraps the
 * copy's data in an OffsetStream, then builds and resets a new decoder over it. decodeWithHeader
 * then checks the CMF/FLG header, inflates and verifies the Adler-32 trailer, while decodeRaw only
 * inflates. The stream is disposed before decompress returns, so input and decoder are only usable
 * within one call.
 */
package com.belvovio.viewer.internal.c.a.t.b.checksum;

import com.belvovio.viewer.internal.c.a.t.a.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.t.a.PairOperandsB;
import com.belvovio.viewer.internal.c.a.t.b.exceptions.DataFormatException;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.SurfaceProvider;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ByteSettings;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.Settings;
import com.belvovio.viewer.internal.c.a.t.b.util.Adler32;
import com.belvovio.viewer.internal.io7.MemoryStream2;

public class ZlibInflater {

    private final SurfaceProvider source;
    private final boolean hasHeader;

    private OffsetStream input;
    private long checksum;
    private byte[] headerBytes = new byte[4];
    private AntiDiagonalPaintContext decoder;
    private boolean presetDict;

    private boolean presetDictAllowed = true;

    public ZlibInflater(SurfaceProvider source, boolean hasHeader) {
        this.source = source;
        this.hasHeader = hasHeader;
    }

    public final Settings decompress(byte[] output, int outputOffset, int length)
    {
        ByteSettings memoryStream = source.getSurface().deepCopy();
        // A non-zero length on the copy ends the call at once: the result has enabled false and
        // the surface label as its name, and no stream or decoder is created.
        if (memoryStream.length != 0)
        {
            Settings result = new Settings();
            result.enabled = false;
            result.name = memoryStream.label;
            return result;
        }

        input = new OffsetStream(new MemoryStream2(memoryStream.data, 0, memoryStream.offset), true);

        try
        {
            this.decoder = new AntiDiagonalPaintContext(input);
            this.decoder.reset();

            if (hasHeader)
                return decodeWithHeader(output, outputOffset, length);
            else
                return decodeRaw(output, outputOffset, length);
        }
        finally
        {
            // Disposal sits in finally so the stream is released when header, checksum or decoder
            // errors throw, as well as on a normal return.
            if (input != null)
            {
                input.dispose();
            }
        }
    }

    private Settings decodeWithHeader(byte[] output, int outputOffset, int length)
    {
        int bytesRead;
        checksum = Adler32.INITIAL_VALUE;

        // read header
        bytesRead = input.read(headerBytes, 0, 2);
        if (bytesRead != 2)
            throw new PairOperandsB("Can't read the header bytes.");

        int headerWs = ((int)headerBytes[0]) & 255;
        int headerCompressionMethodAndFlags = (headerWs << 8) | (((int)headerBytes[1]) & 255);

        // The low nibble of the first byte is the method and the high nibble the window size; for
        // 0x78 that gives method 8 and window 7.
        byte headerCompressionMethod = (byte)(headerWs & 15);            // 0x0F
        byte headerWindowSize = (byte)((headerWs & 240) >> 4);          // 0xF0
        byte headerPresetDict = (byte)(((((int)headerBytes[1]) & 255) & 16) >> 4);   // 0x10 => 0x01

        // The two header bytes, read as one big-endian number, must be a multiple of 31; for 0x78
        // 0x9C that is 30876 = 31 × 996, so the check passes.
        if ((headerCompressionMethodAndFlags % 31) != 0)
            throw new DataFormatException("Check bits for CMF and FLG error");

        this.presetDict = (headerPresetDict & 255) > 0;
        if (this.presetDict && !presetDictAllowed)
            throw new NotSupportedException2("Preset dictionary not supported.");

        Settings result = new Settings();

        switch ((int)(headerCompressionMethod & 0xFF))
        {
            case 8:
                if (((int)headerWindowSize & 0xFF) > 7)
                    throw new DataFormatException("Window size value must be less than or equal to 7.");

                // length acts as an end index rather than a count: outputOffset 10 and length 100
                // give the decoder 90 bytes of room.
                int outputSize = length - outputOffset;
                int decompressedSize = decoder.inflate(output, outputOffset, outputSize);

                // Unless the decoder reports it has finished, no checksum is computed and no
                // trailer is read; result.size stays unassigned and enabled is false.
                if (decoder.isFinished())
                {
                    // set checksum
                    checksum = Adler32.update(checksum, output, outputOffset, decompressedSize);

                    result.size = decompressedSize;

                    // read checksum
                    bytesRead = input.read(headerBytes, 0, 4);
                    if (bytesRead != 4)
                        throw new PairOperandsB("Can't read the Adler-32 checksum bytes.");

                    long remainingChecksum = (int)((checksum & 0xFFFFFFFF) &
                            0xFF & 0xFFFFFFFF);

                    // The trailer is big-endian: headerBytes[0] must equal bits 24–31 of the
                    // checksum and headerBytes[3] bits 0–7; any mismatch leaves enabled false and
                    // throws just below.
                    result.enabled = remainingChecksum == (int)(((int)headerBytes[3]) &
                            0xFF) && (int)((checksum &
                            0xFFFFFFFF) >> 8 & 0xFFFFFFFF &
                            0xFF & 0xFFFFFFFF) == (int)(((int)headerBytes[2]) &
                            0xFF) && (int)((checksum &
                            0xFFFFFFFF) >> 16 & 0xFFFFFFFF &
                            0xFF & 0xFFFFFFFF) == (int)(((int)headerBytes[1]) &
                            0xFF) && (int)((checksum &
                            0xFFFFFFFF) >> 24 & 0xFFFFFFFF &
                            0xFF & 0xFFFFFFFF) == (int)(((int)headerBytes[0]) &
                            0xFF);

                    if (!result.enabled)
                        throw new DataFormatException("Incorrect checksum.");
                }
                else
                    result.enabled = false;

                break;

            case 15:
                throw new NotSupportedException2("CM (Compression method) = 15 is reserved.");

            default:
                throw new DataFormatException("Unknown compression method.");
        }

        return result;
    }

    private Settings decodeRaw(byte[] output, int outputOffset, int length)
    {
        Settings result = new Settings();
        // Raw mode has no header or trailer, so nothing is verified and enabled is set true
        // whether or not the decoder finished; length is again an end index.
        result.size = decoder.inflate(output, outputOffset, length - outputOffset);
        result.enabled = true;

        return result;
    }
}
