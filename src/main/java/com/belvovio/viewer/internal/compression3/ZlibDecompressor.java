package com.belvovio.viewer.internal.compression3;

import com.belvovio.viewer.internal.common.lib.net.internal.core.BufferData;
import com.belvovio.viewer.internal.c.a.n.internal.core.Settings;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.StreamProvider;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.common.lib.net.system.exceptions.IO.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotSupportedException;

public class ZlibDecompressor {
    /**
     * Indexed by CINFO: 256 << CINFO, so CINFO 7 gives 32768.
     */
    private static final int[] windowSizes = new int[]
            {
                    256, 512, 1024, 2048, 4096, 8192, 16384, 32768
            };

    /**
     * The deflate reader
     */
    private final StreamProvider input;
    /**
     * Indicates that zlib header should be read and adler32 validated
     */
    private final boolean zlibHeader;
    /**
     * The data stream wrapper
     */
    private SegmentStream inflaterInput;
    /**
     * Buffer for Adler32 header
     */
    private byte[] headerBuffer = new byte[4];
    /**
     * The inflater
     */
    private Inflater inflater;
    /**
     * The value for checking adler32
     */
    private long adlerChecksum;
    /**
     * Indicates that preset dictionary present
     */
    private boolean presetDictionary;
    /**
     * Indicates, preset dictionary is supported
     */
    private boolean presetAllowed = true;

    /**
     * Initialize inflater
     *
     * @param input      The mini-stream wrapper of the entire data stream
     * @param zlibHeader If set to {@code true}, zlib header is to be read and adler32 calculate
     */
    public ZlibDecompressor(StreamProvider input, boolean zlibHeader) {
        this.input = input;
        this.zlibHeader = zlibHeader;
    }

    /**
     * Reset the decompressor; no state is kept between decompress calls, so nothing is done
     */
    public void reset() {
    }

    /**
     * Decompress data from input and write to output data , until end of data reached, returning decompressed bytes to offset
     *
     * @param data  The uncompressed data output buffer
     * @param index The offset in the output data buffers
     * @param count The end position in the output data buffer, not a count
     * @return Returns operation settings
     */
    public Settings decompress(byte[] data, int index, int count) {
        // Setup input data stream
        BufferData bufferData = input.getStream().copy();
        // A nonzero length signals a failed read; its name becomes the message.
        if (bufferData.length != 0) {
            Settings result = new Settings();
            result.enabled = false;
            result.label = bufferData.name;
            return result;
        }
        // Each call wraps a newly read buffer and builds a new inflater, so no inflate state
        // carries across calls; offset is the byte count.
        inflaterInput = new SegmentStream(new MemoryStream2(bufferData.data, 0, bufferData.offset));
        inflater = new Inflater(inflaterInput);
        inflater.init();
        if (zlibHeader) {
            return decodeZlib(data, index, count);
        } else {
            return decodeRaw(data, index, count);
        }
    }

    /**
     * Decode zlib data infromation
     *
     * @param data  The data buffer
     * @param index The start
     * @param count The count
     * @return Returns zip decompression settings
     */
    private Settings decodeZlib(byte[] data, int index, int count) {
        // Adler-32 starts at 1
        adlerChecksum = 1;

        // 1. compression method/flags code: 0-3 CM (Compression method), 4-7 CINFO (LZ77 window size)
        int read = inflaterInput.read(headerBuffer, 0, 2);
        if (read != 2) {
            throw new EndOfStreamException("Can't read the header bytes.");
        }
        int cmf = TypeCast.toInt(headerBuffer[0], 6);
        byte cm = TypeCast.toByte(cmf & 0x0F, 9);
        byte cinfo = TypeCast.toByte((cmf & 0xF0) >> 4, 9);

        // 2. additional flags/check bits:
        // 0-4 FCHECK (check bits for CMF and FLG)
        // 5 FDICT (preset dictionary)
        // 6-7 FLEVEL (compression level)
        int flg = TypeCast.toInt(headerBuffer[1], 6);
        byte fdict = TypeCast.toByte((flg & 0x10) >> 4, 9);
        // The two header bytes read as a big-endian value must be a multiple of 31: 0x78 0x9C
        // gives 30876 = 31 * 996.
        boolean allValid = (((cmf << 8) | flg) % 31 == 0);
        if (!allValid) {
            throw new InvalidOperationException("DeflateCompressorException: Check bits for CMF and FLG " + "error");
        }
        presetDictionary = TypeCast.toInt(fdict, 6) > 0;
        if (presetDictionary && !presetAllowed) {
            throw new NotSupportedException("Preset dictionary not supported.");
        }
        Settings settings = new Settings();
        switch (TypeCast.toInt(cm, 6)) {
            case 8:
                // CINFO above 7 would mean a window over 32768 and would index past windowSizes.
                if (TypeCast.toInt(cinfo, 6) > 7) {
                    throw new InvalidOperationException("DeflateCompressorException: Window size value " + "must be less than or equal to 7.");
                }
                int windowSize = windowSizes[TypeCast.toInt(cinfo, 6)];
                // Decompress using zlib compression
                int decompressed = inflater.inflate(data, index, count - index);
                // The trailer is checked only once the deflate stream has ended; an unfinished
                // stream returns disabled without reading it.
                if (inflater.isFinished()) { // Data stream ended
                    // Add to checksum bytes written to decompressed data buffer
                    adlerChecksum = Adler32.updateAdler32(adlerChecksum, data, index, decompressed);
                    settings.count = decompressed;
                    // The trailer must follow the deflate data in the same buffer, since it is
                    // read from inflaterInput after inflation.
                    read = inflaterInput.read(headerBuffer, 0, 4);
                    if (read != 4) {
                        throw new EndOfStreamException("Can't read the Adler-32 checksum bytes.");
                    }
                    // The trailer is big-endian: checksum 0x12345678 must be stored as 12 34 56
                    // 78.
                    boolean check = (TypeCast.toLong(TypeCast.toLong(adlerChecksum, 10) & 0x00000000FFL, 10) == TypeCast.toInt(headerBuffer[3], 6))
                            && (TypeCast.toLong(TypeCast.toLong(TypeCast.toLong(adlerChecksum, 10) >> 8, 10) & 0x00000000FFL, 10) == TypeCast.toInt(headerBuffer[2], 6))
                            && (TypeCast.toLong(TypeCast.toLong(TypeCast.toLong(adlerChecksum, 10) >> 16, 10) & 0x00000000FFL, 10) == TypeCast.toInt(headerBuffer[1], 6))
                            && (TypeCast.toLong(TypeCast.toLong(TypeCast.toLong(adlerChecksum, 10) >> 24, 10) & 0x00000000FFL, 10) == TypeCast.toInt(headerBuffer[0], 6));
                    if (!check) {
                        throw new InvalidOperationException("DeflateCompressorException: Incorrect checksum.");
                    }
                    settings.enabled = true;
                } else {
                    // Compressed data stream not ended yet
                    settings.enabled = false;
                }
                break;
            // Only method 8, deflate, is decoded; 15 is reserved and any other value is unknown.
            case 15:
                throw new NotSupportedException("CM (Compression method) = 15 is reserved.");
            default:
                throw new InvalidOperationException("DeflateCompressorException: Unknown compression method.");
        }
        return settings;
    }

    /**
     * Decode raw deflated data information
     *
     * @param data  The data buffer
     * @param index The start
     * @param count The count
     * @return Returns zip decompression settings
     */
    private Settings decodeRaw(byte[] data, int index, int count) {
        // Decompress raw deflate data
        Settings settings = new Settings();
        // Raw data has no header or trailer, so nothing is checked and the result is always
        // enabled.
        settings.count = inflater.inflate(data, index, count - index);
        settings.enabled = true;
        return settings;
    }
}
