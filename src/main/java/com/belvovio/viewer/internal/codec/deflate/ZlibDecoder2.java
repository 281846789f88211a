/*
 * Inflates compressed bytes taken from a canvas lease into a caller buffer, reporting success, a
 * message or the byte count through a ColorAttributes result. decode wraps the lease bytes in a
 * stream, sets up an Inflater, and then either parses and checks a zlib header and optional
 * Adler-32 trailer or inflates raw data with no header, depending on verifyChecksum. The input
 * stream is closed when decode returns.
 */
package com.belvovio.viewer.internal.codec.deflate;

import com.belvovio.viewer.internal.core.shared.codec.StreamContainer;
import com.belvovio.viewer.internal.core.shared.codec.errors.format.DataFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.imaging.shared.core.common.zlib.Adler32Checksum;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.EndOfStreamException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CanvasProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorAttributes;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CacheEntry;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class ZlibDecoder2 {

    private final CanvasProvider source;
    private final boolean verifyChecksum;

    private StreamContainer input;
    private final byte[] header = new byte[4];
    private long checksum;
    private Inflater inflater;
    private boolean hasDictionary;

    public ZlibDecoder2(CanvasProvider source, boolean verifyChecksum) {
        this.source = source;
        this.verifyChecksum = verifyChecksum;
    }

    public final ColorAttributes decode(ByteBuffer2 data, int offset, int length, boolean readAdler) {
        final CacheEntry lease = this.source.getCanvas();
        // A nonzero lease length is treated as failure: the lease name becomes the result's
        // message and nothing is inflated.
        if (lease.length != 0) {
            ColorAttributes result = new ColorAttributes();
            result.setEnabled(false);
            result.setLabel(lease.name);
            return result;
        }

        input = new StreamContainer(new ByteStream(lease.data, 0, lease.offset), true);
        try {
            inflater = new Inflater(input);
            inflater.initialize();

            return verifyChecksum
                    ? decodeZlib(data, offset, length, readAdler)
                    : decodeRaw(data, offset, length);
        } finally {
            input.close();
        }
    }

    private ColorAttributes decodeZlib(ByteBuffer2 data, int offset, int length, boolean readAdler) {
        // Adler-32 starts from 1.
        checksum = 1;
        if (input.read(header, 0, 2) != 2)
            throw new EndOfStreamException2("Can't read the header bytes.");
        // The first header byte holds the method in its low four bits and the window exponent in
        // its high four, the second holds flags with 0x10 marking a preset dictionary; for example
        // bytes 0x78 0x9C give 30876, which is 31 × 996.
        final int CMF = header[0] & 0xFF;
        final byte CM = (byte) (CMF & 0xF);
        final byte CINFO = (byte) ((CMF & 0xF0) >> 4);
        final int FLG = header[1] & 0xFF;
        final byte FDICT = (byte) ((FLG & 0x10) >> 4);
        // CMF * 256 + FLG must be a multiple of 31
        if (((CMF << 8) | FLG) % 31 != 0)
            throw new DataFormatException("Check bits for CMF and FLG error");
        hasDictionary = (FDICT & 0xFF) > 0;
        if (hasDictionary) {
        }

        final ColorAttributes result = new ColorAttributes();
        switch (CM & 0xFF) {
            case 8:
                // A window exponent above 7 would exceed the 32 KB window and is rejected.
                if ((CINFO & 0xFF) > 7)
                    throw new DataFormatException("Window size value must be less than or equal to 7.");
                final int bytesRead = inflater.inflate(data, offset, length - offset);
                if (inflater.isFinished()) {
                    checksum = Adler32Checksum.updateAdlerFromBuffer(checksum, data, offset, bytesRead);
                    result.setCode(bytesRead);
                    // Without readAdler the checksum is computed but not compared.
                    if (!readAdler) {
                        result.setEnabled(true);
                    } else {
                        // The four trailer bytes hold the Adler-32 most significant byte first, so
                        // header[0] is compared with bits 24 to 31.
                        if (input.read(header, 0, 4) != 4)
                            throw new EndOfStreamException2("Can't read the Adler-32 checksum bytes.");
                        if (!((checksum & 0xFF) == (header[3] & 0xFF)
                        && (checksum >> 8 & 0xFF) == (header[2] & 0xFF)
                        && (checksum >> 16 & 0xFF) == (header[1] & 0xFF)
                        && (checksum >> 24 & 0xFF) == (header[0] & 0xFF)))
                            throw new DataFormatException("Incorrect checksum.");
                        result.setEnabled(true);
                    }
                } else {
                    // Output that did not reach the end of the compressed data is reported as not
                    // enabled, with no byte count set.
                    result.setEnabled(false);
                }
                return result;

            case 15:
                throw new NotSupportedException2("CM (Compression method) = 15 is reserved.");
        }

        throw new DataFormatException("Unknown compression method.");
    }

    private ColorAttributes decodeRaw(ByteBuffer2 data, int offset, int length) {
        final ColorAttributes result = new ColorAttributes();
        // Raw mode skips header parsing and checksum checks and always reports success with the
        // inflated byte count.
        result.setCode(inflater.inflate(data, offset, length - offset));
        result.setEnabled(true);
        return result;
    }
}
