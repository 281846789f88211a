/*
 * Decompresses one strip of raw image data from a RawDataSource into a ByteBuffer2, either as a
 * zlib stream with header and optional checksum trailer or as raw deflate data. decode wraps the
 * source bytes in an in-memory stream, sets up an Inflater2 on it and picks the path from
 * hasHeader; the stream is closed afterwards whether decoding succeeds or throws. The zlib path
 * checks the two header bytes and inflates. Once the inflater reports finished, it updates the
 * running checksum over the output and can compare it with the 4-byte trailer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.StripResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RawImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RawDataSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.formats.InvalidDataException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.checksum.RunningChecksum;

public class ZlibDecoder2 {

    private final RawDataSource source;

    private final boolean hasHeader;

    private final byte[] headerBuffer = new byte[4];

    private OffsetStream inputStream;

    private Inflater2 inflater;

    private boolean hasDictionary;

    private long checksum;

    private static final boolean strictChecks = true;

    public ZlibDecoder2(RawDataSource source, boolean hasHeader) {
        this.source = source;
        this.hasHeader = hasHeader;
    }

    public final StripResult decode(ByteBuffer2 buffer, int start, int length, boolean checkChecksum) {

        RawImageData rData = source.getRawData();

        // A nonzero height field skips decoding and returns a result that is not done and carries
        // the data's name.
        if (rData.height != 0) {
            StripResult result = new StripResult();
            result.setDone(false);
            result.setName(rData.name);
            return result;
        }

        // Only the first width bytes of rData.data are exposed to the inflater.
        inputStream = new OffsetStream(new MemoryStream2(rData.data, 0, rData.width), true);

        try {
            inflater = new Inflater2(this.inputStream);
            inflater.initialize();

            return this.hasHeader ? this.readZlibStream(buffer, start, length, checkChecksum) : this.readRawDeflate(buffer, start, length);

        } finally {
            inputStream.close();
        }
    }

    /**
     * The second parameter receives decode's start and the third its length; the inflater is asked
     * for the third value minus the second, written from the second onward.
     */
    private StripResult readZlibStream(ByteBuffer2 buffer, int len, int offset, boolean checkChecksum) {

        // Starts at 1, the initial value of the Adler-32 sum that the trailer is checked against.
        this.checksum = 1;
        if (inputStream.read(this.headerBuffer, 0, 2) != 2) {
            throw new EndOfStreamException("Can't read the header bytes.");
        }

        final int cmf = this.headerBuffer[0] & 0xff;
        final byte cm = (byte) (cmf & 0xf);
        final byte cinfo = (byte) ((cmf & 0xf0) >> 4);

        final int flg = (this.headerBuffer[1] & 0xff);
        final byte fdict = (byte) ((flg & 0x10) >> 4);

        // CMF * 256 + FLG must be a multiple of 31, for example 0x78 0x9C gives 30876 = 31 * 996.
        if (((cmf << 8) | flg) % 31 != 0) {
            throw new InvalidDataException("Check bits for CMF and FLG error");
        }

        this.hasDictionary = (fdict & 0xFF) > 0;
        if (this.hasDictionary) {
        }

        StripResult result = new StripResult();

        // CM is the low nibble of CMF: 15 is refused as unsupported, 8 also requires the high
        // nibble to be at most 7, and any other value throws.
        switch (cm & 0xff) {
            case ZlibCompressionMethod.RESERVED:
                throw new NotSupportedException("CM (Compression method) = 15 is reserved.");

            case ZlibCompressionMethod.DEFLATE:
                if ((cinfo & 0xff) > 7) {
                    throw new InvalidDataException("Window size value must be less than or equal to 7.");
                }

                int result2 = inflater.inflate(buffer, len, offset - len);

                // When the inflater has not finished, the result is not done and neither the count
                // nor the checksum is set.
                if (inflater.isFinished()) {
                    this.checksum = RunningChecksum.update(this.checksum, buffer, len, result2);
                    result.setCount(result2);
                    if (!checkChecksum) {
                        result.setDone(true);
                    } else {
                        if (inputStream.read(this.headerBuffer, 0, 4) != 4) {
                            throw new EndOfStreamException("Can't read the Adler-32 checksum bytes.");
                        }

                        // The trailer is compared big-endian, so a checksum of 0x0A0B0C0D must be
                        // read as bytes 0A 0B 0C 0D.
                        final boolean checksumOK = ((this.checksum & 0x00000000000000FFL) == (this.headerBuffer[3] & 0xFF))
                                && ((this.checksum & 0x000000000000FF00L) >> (8 * 1) == (this.headerBuffer[2] & 0xFF))
                                && ((this.checksum & 0x0000000000FF0000L) >> (8 * 2) == (this.headerBuffer[1] & 0xFF))
                                && ((this.checksum & 0x00000000FF000000L) >> (8 * 3) == (this.headerBuffer[0] & 0xFF));

                        if (!checksumOK) {
                            throw new InvalidDataException("Incorrect checksum.");
                        }

                        result.setDone(true);
                    }
                } else {
                    result.setDone(false);
                }

                return result;

            default:
                throw new InvalidDataException("Unknown compression method.");
        }
    }

    private StripResult readRawDeflate(ByteBuffer2 buffer, int len, int offset) {
        StripResult result = new StripResult();
        // Raw deflate data is always reported done, whether or not the inflater finished.
        result.setCount(this.inflater.inflate(buffer, len, offset - len));
        result.setDone(true);
        return result;
    }

}
