/*
 * Decompresses one segment, taken from the provider of a SegmentSource, into a caller buffer. When
 * the segment's length field is zero, inflate wraps its data in a SubStream and a fresh Inflater,
 * then reads either a zlib stream with header and Adler-32 trailer or raw deflate data. The
 * Options result holds the number of bytes produced in level, and in flag whether the zlib data
 * finished and passed its check; raw data always sets flag true. A segment with a nonzero length
 * instead returns flag false and the segment's name as label, without inflating.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.bytes.Options;
import com.belvovio.viewer.internal.bytes.Segment;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.common.api.impl.internal.segments.SegmentSource;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class ZlibInflater {
    private static final int[] WINDOW_SIZES;
    private final SegmentSource source;
    private final boolean zlibHeader;
    private byte[] headerBytes;
    private boolean presetDictionary;
    private boolean dictionaryAllowed = true;
    private Inflater inflater;
    /**
     * Running Adler-32 of the output, restarted at 1 for each zlib stream.
     */
    private long checksum;
    private SubStream input;

    public ZlibInflater(SegmentSource source, boolean zlibHeader) {
        this.headerBytes = new byte[4];
        this.source = source;
        this.zlibHeader = zlibHeader;
    }

    public boolean getPresetDictionary() {
        return this.presetDictionary;
    }

    public boolean isDictionaryAllowed() {
        return this.dictionaryAllowed;
    }

    public void reset() {
    }

    public Options inflate(byte[] buffer, int offset, int count) {
        final Segment seg = this.source.getProvider().nextSegment();
        if (seg.length != 0) {
            final Options result = new Options();
            result.flag = false;
            result.label = seg.name;
            return result;
        }
        // Only the first seg.offset bytes of seg.data become input.
        this.input = new SubStream(new MemoryStream2(seg.data, 0, seg.offset));
        this.inflater = new Inflater(this.input);
        this.inflater.reset();
        if (this.zlibHeader) {
            return this.inflateZlib(buffer, offset, count);
        }
        return this.inflateRaw(buffer, offset, count);
    }

    private Options inflateZlib(byte[] buffer, int offset, int count) {
        Options result = new Options();
        this.checksum = 1L;
        if (this.input.readSegment(this.headerBytes, 0, 2) != 2) {
            throw new EndOfStreamException("Can't read the header bytes.");
        }
        // CMF: low nibble is the compression method, high nibble the window size factor
        final int CMF = this.headerBytes[0] & 0xFF;
        final byte method = (byte) (CMF & 0xF);
        final byte windowSizeFactor = (byte) ((CMF & 0xF0) >> 4);
        final int FLG = this.headerBytes[1] & 0xFF;
        final byte presetDictionaryFlag = (byte) ((FLG & 0x10) >> 4);
        // The two header bytes, read as a big-endian number, must be a multiple of 31. Example:
        // 0x78 0x9C is 30876 = 31 * 996, and 0x78 gives method 8 and factor 7, so a window of
        // 32768 bytes.
        if ((CMF << 8 | FLG) % 31 != 0) {
            throw new InvalidOperationException("DeflateCompressorException: Check bits for CMF and FLG error");
        }
        // Bit 4 of FLG marks a preset dictionary.
        this.presetDictionary = ((presetDictionaryFlag & 0xFF) > 0);
        if (this.presetDictionary && !this.dictionaryAllowed) {
            throw new NotSupportedException("Preset dictionary not supported.");
        }
        switch (method & 0xFF) {
            case 8:
                if ((windowSizeFactor & 0xFF) > 7) {
                    throw new InvalidOperationException("DeflateCompressorException: Window size value must be less than or equal to 7.");
                }
                final int windowSize = ZlibInflater.WINDOW_SIZES[windowSizeFactor & 0xFF];
                // The length passed to the inflater is count minus offset, starting at offset in
                // buffer.
                final int bytesRead = this.inflater.inflate(buffer, offset, count - offset);
                // The trailer is read and checked only when the deflate data finished in this
                // call; otherwise flag is false and the trailer is left unread.
                if (this.inflater.isFinished()) {
                    // The checksum covers only the bytes produced by this call.
                    this.checksum = Adler32.update(this.checksum, buffer, offset, bytesRead);
                    result.level = bytesRead;
                    if (this.input.readSegment(this.headerBytes, 0, 4) != 4) {
                        throw new EndOfStreamException("Can't read the Adler-32 checksum bytes.");
                    }
                    // the trailing Adler-32 checksum is stored big-endian
                    final boolean checkSuccess = (this.checksum & 0xFFL) == (this.headerBytes[3] & 0xFF) && (this.checksum >> 8 & 0xFFL) == (this.headerBytes[2] & 0xFF) && (this.checksum >> 16 & 0xFFL) == (this.headerBytes[1] & 0xFF) && (this.checksum >> 24 & 0xFFL) == (this.headerBytes[0] & 0xFF);
                    if (!checkSuccess) {
                        throw new InvalidOperationException("DeflateCompressorException: Incorrect checksum.");
                    }
                    result.flag = true;
                } else {
                    result.flag = false;
                }
                break;
            // Method 15 is reserved by the zlib format; any other value besides 8 is rejected as
            // unknown.
            case 15:
                throw new NotSupportedException("CM (Compression method) = 15 is reserved.");
            default:
                throw new InvalidOperationException("DeflateCompressorException: Unknown compression method.");
        }
        return result;
    }

    private Options inflateRaw(byte[] buffer, int offset, int count) {
        final Options result = new Options();
        // Raw data has no trailer to check, so flag is true whether or not the inflater finished.
        result.level = this.inflater.inflate(buffer, offset, count - offset);
        result.flag = true;
        return result;
    }

    static {
        // Entry n is 256 << n, the window size for factor n from 0 to 7.
        WINDOW_SIZES = new int[] { 256, 512, 1024, 2048, 4096, 8192, 16384, 32768 };
    }
}
