/*
 * Decodes a zlib-framed or raw deflate block into a caller buffer. decode first takes the current
 * DataBlock2 from the image source; when the block's count is nonzero, it returns an unfinished
 * result that carries only the block name. Otherwise it wraps the block bytes in a reader and a
 * new InflateStream. It then either checks the two-byte header and the trailing Adler-32 checksum,
 * or inflates with no framing. The reader and inflater are built again on every call, so no
 * decoding state carries from one call to the next.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.DataBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.DecodeResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.processing.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public class ZlibDecoder2 {
    /**
     * Window size for each CINFO value 0..7, i.e. 2^(CINFO+8) bytes; e.g. CINFO 7 gives 32768.
     */
    private static final int[] WINDOW_SIZES = new int[]{256, 512, 1024, 2048, 4096, 8192, 16384, 32768};

    private final ImageSource source;

    private final boolean hasHeader;
    private BinaryStream reader;
    private long checksum;
    /**
     * Scratch space for the two header bytes and then the four checksum bytes.
     */
    private byte[] buffer = new byte[4];
    private InflateStream inflater;
    private boolean presetDictionary;
    private boolean presetDictionarySupported = true;

    public ZlibDecoder2(ImageSource source, boolean hasHeader) {
        this.source = source;
        this.hasHeader = hasHeader;
    }

    public boolean isPresetDictionary() {
        return presetDictionary;
    }

    public boolean isPresetDictionarySupported() {
        return presetDictionarySupported;
    }

    public void reset() {
    }

    public DecodeResult decode(byte[] data, int offset, int length) {
        DataBlock2 block = source.getSource().getBlock();

        if (block.count != 0) {
            DecodeResult pending = new DecodeResult();
            pending.finished = false;
            pending.name = block.name;
            return pending;
        }

        reader = new BinaryStream(new MemoryStream2(block.data, 0, block.offset));

        inflater = new InflateStream(reader);
        inflater.reset();

        if (hasHeader)
            return decodeHeader(data, offset, length);

        return decodeRaw(data, offset, length);
    }

    private DecodeResult decodeHeader(byte[] data, int offset, int length) {
        // Reading the 2 header bytes (CMF and FLG)
        checksum = Adler32.INITIAL;

        if (reader.read(buffer, 0, 2) != 2) throw new EndOfStreamException("Can't read the header bytes.");

        int value = buffer[0] & 0xFF;
        byte cm = (byte) (value & 0xF); // (CMF & 15)
        byte cinfo = (byte) ((value & 0xF0) >> 4); // (CMF & 240) >> 4;
        value = buffer[1] & 0xFF;
        byte pdbit = (byte) ((value & 0x10) >> 4); // (FLG & 16) >> 4
        // CMF*256 + FLG must be a multiple of 31; e.g. 0x78 0x9C gives 30876, which is 31 * 996.
        if (((buffer[0] & 0xFF) << 8 // (CMF * 256)
            | value) % 31 != 0) // FLG + (CMF * 256)
            throw new InvalidOperationException("DeflateCompressorException: Check bits for CMF and FLG error");

        presetDictionary = (pdbit & 0xFF) > 0;
        if (presetDictionary && !isPresetDictionarySupported())
            throw new NotSupportedException("Preset dictionary not supported.");

        DecodeResult result = new DecodeResult();
        // CM 8 is deflate, 15 is reserved, and any other value is rejected.
        switch (cm & 0xFF) {
            case 8: {
                if ((cinfo & 0xFF) > 7)
                    throw new InvalidOperationException(
                        "DeflateCompressorException: Window size value must be less than or equal to 7.");

                int windowSize = WINDOW_SIZES[cinfo & 0xFF];

                // reading data until Adler32 checksum footer
                int decoded = inflater.read(data, offset, length - offset);

                if (inflater.isFinished()) {
                    // computing the checksum of the decoded data
                    checksum = Adler32.update(checksum, data, offset, decoded);
                    result.count = decoded;

                    if (reader.read(buffer, 0, 4) != 4)
                        throw new EndOfStreamException("Can't read the Adler-32 checksum bytes.");

                    // The trailer is big-endian: buffer[0] holds the high byte of s2 and buffer[3]
                    // the low byte of s1.
                    boolean checksumOk = (checksum & 0xFF) == (buffer[3] & 0xFF)
                        && (checksum >> 8 & 0xFF) == (buffer[2] & 0xFF)
                        && (checksum >> 16 & 0xFF) == (buffer[1] & 0xFF)
                        && (checksum >> 24 & 0xFF) == (buffer[0] & 0xFF);
                    if (!checksumOk)
                        throw new InvalidOperationException("DeflateCompressorException: Incorrect checksum.");

                    result.finished = true;
                } else
                    result.finished = false;
                break;
            }
            case 15:
                throw new NotSupportedException("CM (Compression method) = 15 is reserved.");
            default:
                throw new InvalidOperationException("DeflateCompressorException: Unknown compression method.");
        }

        return result;
    }

    private DecodeResult decodeRaw(byte[] data, int offset, int length) {
        DecodeResult result = new DecodeResult();
        // Raw mode has no trailer, so the result is marked finished after one read, whatever the
        // inflater's own end state.
        result.count = inflater.read(data, offset, length - offset);
        result.finished = true;
        return result;
    }
}
