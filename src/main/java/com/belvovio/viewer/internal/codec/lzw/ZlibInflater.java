/*
 * Decompresses deflate data taken from a provider's current codec state into a caller's buffer,
 * either wrapped in a zlib header and Adler-32 trailer or raw. Each inflate call snapshots the
 * provider state, wraps its bytes in a fresh stream with a new decompressor, and disposes the
 * stream when done. The returned result carries the byte count in value and success in flag.
 */
package com.belvovio.viewer.internal.codec.lzw;

import com.belvovio.viewer.internal.codec.compression.Adler32;
import com.belvovio.viewer.internal.components.api.system.codecs.errors.ArchiveException;
import com.belvovio.viewer.internal.components.api.system.codecs.image.CodecProvider;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.imaging.raster3.RenderOptionsState;
import com.belvovio.viewer.internal.imaging.raster3.StyleData;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.components.api.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.components.api.system.exceptions.RasterException;

public class ZlibInflater {

    private final CodecProvider source;
    /**
     * When true, a two-byte zlib header and a four-byte checksum surround the deflate data.
     */
    private final boolean zlibWrapped;
    private SubRangeStream stream;
    private long adler;
    /**
     * Scratch space for both the two header bytes and the four checksum bytes.
     */
    private byte[] header = new byte[4];
    private PairOperands inflater;
    private boolean hasDictionary;
    private boolean dictionaryAllowed = true;

    public ZlibInflater(final CodecProvider provider, boolean hasHeader) {
        source = provider;
        zlibWrapped = hasHeader;
    }

    public final RenderOptionsState inflate(byte[] buffer, int offset, int count) {
        final RenderOptionsState readResult;
        final StyleData sourceState = source.getCodec().copy();
        // A non-zero columnIndex in the snapshot yields a failed result carrying the snapshot's
        // name, without reading anything.
        if (sourceState.columnIndex != 0) {
            final RenderOptionsState failed = new RenderOptionsState();
            failed.flag = false;
            failed.name = sourceState.name;
            return failed;
        }

        // Only the first rowIndex bytes of the snapshot are used as input.
        final BufferStream sourceBuffer = new BufferStream(sourceState.bytes, 0, sourceState.rowIndex);
        stream = new SubRangeStream(sourceBuffer, true);

        try {
            inflater = new PairOperands(stream);
            inflater.initialize();
            if (zlibWrapped) {
                readResult = inflateZlib(buffer, offset, count);
            } else {
                readResult = inflateRaw(buffer, offset, count);
            }
        } finally {
            // The stream is disposed even when decoding throws.
            if (stream != null) {
                stream.dispose();
            }
        }
        return readResult;
    }

    private RenderOptionsState inflateZlib(byte[] buffer, int offset, int count) {

        adler = 1; // for calculating checksum

        if (stream.read(header, 0, 2) != 2) {// unexpected end of data
            throw new RasterException("Can't read the header bytes.");
        }

        final int CMF = header[0] & 0xFF;
        final byte cm = (byte) ((int) CMF & 0xF); // compression method
        final byte cinfo = (byte) (((int) CMF & 0xF0) >> 4); // compression info

        final int FLG = header[1] & 0xFF;
        final byte fdict = (byte) (((int) FLG & 0x10) >> 4); // FLaGs ... DICTionary

        // The header's 16-bit value must be a multiple of 31; for example, 0x78 0x9C gives 30876 =
        // 31 × 996.
        if (((CMF << 8) | FLG) % 31 != 0) {
            throw new ArchiveException("Check bits for CMF and FLG error");
        }

        // The 0x10 bit of FLG marks a preset dictionary, which is refused only while
        // dictionaryAllowed is false.
        hasDictionary = ((int) fdict & 0xFF) > 0;
        if (hasDictionary && !dictionaryAllowed) {
            throw new FontFormatException2("Preset dictionary not supported.");
        }

        final RenderOptionsState result = new RenderOptionsState();
        switch ((int) cm & 0xFF) {// compression method 
            // A CINFO above 7 would mean a window larger than the 32 KB that deflate allows.
            case 8:
                // CM = 8 denotes the deflate compression method.
                if (((int) cinfo & 0xFF) > 7) {
                    throw new ArchiveException("Window size value must be less than or equal to 7.");
                }

                //collect deflate data
                int len = inflater.read(buffer, offset, count - offset);
                // The length requested is count minus offset. The checksum is computed and
                // compared only when the decompressor reports the end of the deflate data during
                // this call.
                if (inflater.isFinished()) {// end of deflate data
                    //update adler
                    adler = Adler32.update(adler, buffer, offset, len);
                    result.value = len;

                    // read checksum now
                    if (stream.read(header, 0, 4) != 4) {// unexpected end of data
                        throw new RasterException("Can't read the Adler-32 checksum bytes.");
                    }

                    // The Adler-32 checksum is stored big-endian.
                    boolean isChecksumEqual = ((adler & 0xffffffffL) & 0xffL) == (header[3] & 0xff)
                            && ((adler & 0xffffffffL) >> 8 & 0xffL) == (header[2] & 0xff)
                            && ((adler & 0xffffffffL) >> 16 & 0xffL) == (header[1] & 0xff)
                            && ((adler & 0xffffffffL) >> 24 & 0xffL) == (header[0] & 0xff);

                    if (!isChecksumEqual) {
                        throw new ArchiveException("Incorrect checksum.");
                    }

                    result.flag = true;
                } else {// deflate data not finished
                    // Unfinished data returns flag false, with value left at its default.
                    result.flag = false;
                }

                return result;

            case 15:
                // CM = 15 is reserved
                throw new FontFormatException2("CM (Compression method) = 15 is reserved.");

            default:
                throw new ArchiveException("Unknown compression method.");
        }
    }

    private RenderOptionsState inflateRaw(byte[] buffer, int offset, int count) {
        final RenderOptionsState result = new RenderOptionsState();
        // Raw data has no trailer to check, so any read counts as success.
        result.value = inflater.read(buffer, offset, count - offset);
        result.flag = true;
        return result;
    }
}
