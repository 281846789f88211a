/*
 * Decompresses the source bytes of a Rect2 into a ByteBuffer2 and reports the outcome as a
 * CacheKey: enabled means decoding finished, and count holds the length inflateBlocks returned.
 * inflate opens a stream over the bytes, builds and initializes an InflaterCore, then takes the
 * zlib or raw path fixed at construction. The stream, inflater and header buffer live in fields
 * shared with those paths and are replaced on each call. The stream is closed whether the call
 * returns or throws.
 */
package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.platform.runtime.errors.archive.ArchiveException;
import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.deflate.Adler32;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey2;
import com.belvovio.viewer.internal.core.platform.runtime.internal.resampling.Rect2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * Inflates deflate data, optionally wrapped in a zlib header and Adler-32 trailer.
 */
public class InflateReader {

    public InflateReader(Rect2 source, boolean allowZlib) {
        this.source = source;
        this.isZlibWrapped = allowZlib;
    }

    public final CacheKey inflate(ByteBuffer2 output, int position, int end, boolean decompressExact) {
        CacheKey2 sourceBytes = source.getData();
        // A non-zero length field skips decoding entirely: no stream is opened, and a disabled
        // result carries the data's name value as its count.
        if (sourceBytes.length != 0) {
            CacheKey result = new CacheKey();
            result.setEnabled(false);
            result.setCount(sourceBytes.name);
            return result;
        }

        // Only the first offset bytes of the array, from index 0, are given to the inflater.
        input = new OffsetStream(new MemoryStream2(sourceBytes.bytes, 0, sourceBytes.offset), true);
        try {
            inflater = new InflaterCore(input);
            inflater.initialize();
            if (isZlibWrapped) {
                return inflateZlib(output, position, end, decompressExact);
            } else {
                return inflateRaw(output, position, end);
            }
        } finally {
            input.close();
        }
    }

    private CacheKey inflateZlib(ByteBuffer2 output, int position, int end, boolean decompressExact) {
        checksum = Adler32.ADLER_INIT;
        if (input.read(headerBuffer, 0, 2) != 2)
            throw new EndOfStreamException("Can't read the header bytes.");

        // CMF and FLG bytes

        // Compression method, bits 0-3.
        byte cm = (byte) (headerBuffer[0] & 0xf);

        // Window size, bits 4-7; 7 is the maximum value.
        byte cinfo = (byte) ((headerBuffer[0] & 0xf0) >> 4);

        // If non-zero, a preset dictionary is used.
        byte fdict = (byte) ((headerBuffer[1] & 0x10) >> 4);

        // Whole modulo 31 value of the bytes above should be zero.
        int whole = ((headerBuffer[0] & 0xff) << 8) | (headerBuffer[1] & 0xff);
        // Example: the header bytes 0x78 0x9C combine to 30876, which is 31 × 996, so they pass;
        // they give method 8 and window value 7.
        if (whole % 31 != 0)
            throw new ArchiveException("Check bits for CMF and FLG error");

        hasDictionary = fdict > 0;
        if (hasDictionary) {
        }

        CacheKey result = new CacheKey();
        switch (cm) {
            case 8: // deflate
                if (cinfo > 7) {
                    throw new ArchiveException("Window size value must be less than or equal to 7.");
                }
                // Inflate the stream.
                int compressionEnd = inflater.inflateBlocks(output, position, end - position);
                // On the final block the checksum covers the output from position, using the value
                // inflateBlocks returned as the byte count.
                if (inflater.isFinal()) {
                    checksum = Adler32.updateStream(checksum, output, position, compressionEnd);
                    result.setCount(compressionEnd);
                    // Without decompressExact the trailer is not read and the result is enabled at
                    // once.
                    if (!decompressExact) {
                        result.setEnabled(true);
                    } else {
                        if (input.read(headerBuffer, 0, 4) != 4)
                            throw new EndOfStreamException("Can't read the Adler-32 checksum bytes.");
                        // The trailer is big-endian: headerBuffer[0] must equal bits 24–31 of the
                        // checksum and headerBuffer[3] bits 0–7, so 0x0A0B0C0D matches the bytes
                        // 0A 0B 0C 0D.
                        if ((checksum & 0xffL) == (headerBuffer[3] & 0xffL)
                            && ((checksum >> 8) & 0xffL) == (headerBuffer[2] & 0xffL)
                            && ((checksum >> 16) & 0xffL) == (headerBuffer[1] & 0xffL)
                            && ((checksum >> 24) & 0xffL) == (headerBuffer[0] & 0xffL))
                            result.setEnabled(true);
                        else
                            throw new ArchiveException("Incorrect checksum.");
                    }
                } else {
                    // If no final block was reached, the result is disabled and no count is set.
                    result.setEnabled(false);
                }
                break;
            case 15: // reserved
                throw new NotSupportedException("CM (Compression method) = 15 is reserved.");
            default:
                throw new ArchiveException("Unknown compression method.");
        }
        return result;
    }

    /**
     * Raw data has no header or trailer, so no checksum is kept and the result is enabled whether
     * or not a final block was seen.
     */
    private CacheKey inflateRaw(ByteBuffer2 output, int position, int end) {
        CacheKey result = new CacheKey();
        int outputPosition = inflater.inflateBlocks(output, position, end - position);
        // The count is the value that inflateBlocks returns, as in the zlib branch.
        result.setCount(outputPosition);
        result.setEnabled(true);
        return result;
    }

    private final Rect2 source;
    private final boolean isZlibWrapped;
    private OffsetStream input;
    private long checksum;
    private final byte[] headerBuffer = new byte[4];
    private InflaterCore inflater;
    private boolean hasDictionary;

    private static final boolean VERIFY_CHECKSUM = true;

}
