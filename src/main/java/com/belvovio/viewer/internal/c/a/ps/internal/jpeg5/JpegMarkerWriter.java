/*
 * Produces a complete JPEG byte stream one chunk at a time for the BufferedStreamBase reader it
 * extends. Each fillBuffer call runs a state machine over the Marker constants in order: SOI, the
 * quantization, DC and AC tables that exist (up to four of each), DRI, SOF and SOS headers, then
 * compressed blocks with RST markers between restart intervals, and finally EOI. The JpegEncoder
 * built in the constructor holds all shared state: the tables, image geometry, compressed output,
 * restart counters and a single marker buffer. Every marker method rewrites that one buffer, so
 * the bytes of one header chunk are overwritten by the next marker written.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg5;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.common.EnumBase;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.BufferedStreamBase;

public class JpegMarkerWriter extends BufferedStreamBase {
    private final JpegEncoder encoder;
    /**
     * Current position in the Marker sequence, starting at 0 (soi). Table, header and EOI states
     * add one to it, while copyCompressed and writeRst set it directly. Once it exceeds Marker.eoi
     * no more output is produced.
     */
    private int state;

    public JpegMarkerWriter(StreamContainer2 streamContainer, ImageData imageData, int quality, int restartInterval,
            int jpegProc, int marksNeeded, long[][] huffTableSpec) {
        super(streamContainer);

        this.encoder = new JpegEncoder(streamContainer, imageData, quality, restartInterval, jpegProc, marksNeeded,
                huffTableSpec);
        // Runs once, at construction, before any state method reads the encoder's tables or
        // counters.
        this.encoder.initialize();
    }

    @Override
    public boolean fillBuffer() {
        long streamSize = 0;
        // One-element arrays act as out parameters, because each state method returns both a
        // buffer and its length.
        byte[][] wrapper = new byte[][] { null };
        long[] wrapper2 = new long[] { 0 };

        runStateMachine(wrapper, wrapper2);

        byte[] genBuf = wrapper[0];
        streamSize = wrapper2[0];

        // A length of zero comes back when the encoder has no further block to compress or after
        // EOI, and that ends the stream.
        if (streamSize <= 0) {
            this.bytesAvailable = 0;
            return false;
        } else {
            this.buffer = genBuf;
            // Buffer positions are ints, so the long length is narrowed here, and reading starts
            // again at index 0 of the new chunk.
            this.bytesAvailable = (int) streamSize;
            this.bufferPos = 0;
            return true;
        }
    }

    /**
     * Steps through the states until one of them yields bytes. A table state whose table is null
     * yields length zero and only advances, so absent tables are skipped rather than returned as
     * empty buffers. This returns with length zero when copyCompressed has nothing left or after
     * EOI.
     */
    private void runStateMachine(byte[][] genBuffer, long[] genLength) {
        genBuffer[0] = null;
        genLength[0] = 0;
        do {
            // Past EOI there is nothing more to emit.
            if (state > Marker.eoi) {
                return;
            }

            Assert.check(state <= Marker.eoi);
            switch (state) {
                case Marker.soi:
                    writeSoi(genBuffer, genLength);
                    break;
                case Marker.quantTable0:
                    writeQuantTable((byte) 0, genBuffer, genLength);
                    break;
                case Marker.quantTable1:
                    writeQuantTable((byte) 1, genBuffer, genLength);
                    break;
                case Marker.quantTable2:
                    writeQuantTable((byte) 2, genBuffer, genLength);
                    break;
                case Marker.quantTable3:
                    writeQuantTable((byte) 3, genBuffer, genLength);
                    break;
                case Marker.dcTable0:
                    writeDcTable((byte) 0, genBuffer, genLength);
                    break;
                case Marker.dcTable1:
                    writeDcTable((byte) 1, genBuffer, genLength);
                    break;
                case Marker.dcTable2:
                    writeDcTable((byte) 2, genBuffer, genLength);
                    break;
                case Marker.dcTable3:
                    writeDcTable((byte) 3, genBuffer, genLength);
                    break;
                case Marker.acTable0:
                    writeAcTable((byte) 0, genBuffer, genLength);
                    break;
                case Marker.acTable1:
                    writeAcTable((byte) 1, genBuffer, genLength);
                    break;
                case Marker.acTable2:
                    writeAcTable((byte) 2, genBuffer, genLength);
                    break;
                case Marker.acTable3:
                    writeAcTable((byte) 3, genBuffer, genLength);
                    break;
                case Marker.dri:
                    writeDri(genBuffer, genLength);
                    break;
                case Marker.sof:
                    writeSof(genBuffer, genLength);
                    break;
                case Marker.sos:
                    writeSos(genBuffer, genLength);
                    break;
                case Marker.compressed:
                    // No blocks are left, so this returns with length zero and leaves state at
                    // compressed, and fillBuffer then reports the end of the stream.
                    if (!copyCompressed(genBuffer, genLength)) {
                        return;
                    }
                    break;
                case Marker.rst:
                    writeRst(genBuffer, genLength);
                    break;
                case Marker.eoi:
                    writeEoi(genBuffer, genLength);
                    break;
            }
        }
        while (genLength[0] == 0);
    }

    /**
     * Emits the encoder's AC table at index tabutab (0 to 3) as the array itself, not a copy, or
     * nothing when that slot is null. The length is widened as an unsigned value.
     */
    private void writeAcTable(byte tabutab, byte[][] genBuffer, long[] genLength) {
        genBuffer[0] = null;
        genLength[0] = 0;
        if (encoder.getAcTables()[tabutab & 0xFF] != null) {
            genBuffer[0] = encoder.getAcTables()[tabutab & 0xFF];
            genLength[0] = encoder.getAcTables()[tabutab & 0xFF].length & 0xFFFFFFFFL;
        }

        // Advances even for a null table, which is how missing tables get skipped.
        state++;
    }

    /**
     * Hands out the next run of compressed bytes, taken from the encoder's compressed buffer
     * starting at its offset. Returns false only when no bytes are pending and the encoder has no
     * block left to compress.
     */
    private boolean copyCompressed(byte[][] genBuffer, long[] lengths) {
        genBuffer[0] = null;
        lengths[0] = 0;
        // Zero pending bytes means the last run was already consumed, so another block is
        // compressed first.
        if (encoder.getCompressedLength() == 0) {
            if (!encoder.compressNextBlock()) {
                return false;
            }

            Assert.check(encoder.getCompressedLength() > 0);
        }

        lengths[0] = encoder.getCompressedLength();
        // The buffer is passed out directly when the run starts at 0. Otherwise the run is copied
        // into a new array, because fillBuffer reads from position 0.
        if (encoder.getCompressedOffset() == 0) {
            genBuffer[0] = encoder.getCompressedBuffer();
        } else {
            genBuffer[0] = new byte[(int) lengths[0]];
            System.arraycopy(encoder.getCompressedBuffer(), encoder.getCompressedOffset(), genBuffer[0], 0,
                    (int) lengths[0]);
        }

        // Marks the run as consumed, so the next call compresses another block.
        encoder.setCompressedLength(0);
        // At the end of a restart interval, process 2 goes to RST while blocks remain (for example
        // 4 processed of 10) and to EOI once processed reaches total. Process 3 goes straight to
        // EOI, and in every other case state stays at compressed.
        if (encoder.getRemainingInInterval() == 0) {
            switch (encoder.getJpegProcess()) {
                case 2:
                    if (encoder.getProcessedCount() < encoder.getTotalCount()) {
                        state = Marker.rst;
                    } else {
                        state = Marker.eoi;
                    }

                    break;
                case 3:
                    state = Marker.eoi;
                    break;
            }
        }

        return true;
    }

    /**
     * Same pattern as writeAcTable, applied to DC table tabutab.
     */
    private void writeDcTable(byte tabutab, byte[][] genBuffer, long[] genLength) {
        genBuffer[0] = null;
        genLength[0] = 0;
        if (encoder.getDcTables()[tabutab & 0xFF] != null) {
            genBuffer[0] = encoder.getDcTables()[tabutab & 0xFF];
            genLength[0] = encoder.getDcTables()[tabutab & 0xFF].length & 0xFFFFFFFFL;
        }

        state++;
    }

    /**
     * Writes the 6-byte DRI segment only when the restart interval is nonzero: 0xFF 0xDD, length
     * 4, then the interval as big-endian 16 bits. Otherwise the length stays 0 and the loop moves
     * on.
     */
    private void writeDri(byte[][] genBuffer, long[] genLength) {
        genBuffer[0] = null;
        genLength[0] = 0;
        if (encoder.getRestartInterval() != 0) {
            encoder.getMarkerBuffer()[0] = (byte) 255;
            encoder.getMarkerBuffer()[1] = (byte) 221;
            encoder.getMarkerBuffer()[2] = 0;
            encoder.getMarkerBuffer()[3] = 4;
            // Example: an interval of 300 gives the bytes 1 and 44 (1*256+44).
            encoder.getMarkerBuffer()[4] = (byte) (encoder.getRestartInterval() >> 8);
            encoder.getMarkerBuffer()[5] = (byte) (encoder.getRestartInterval() & 255);
            genLength[0] = 6;
            genBuffer[0] = encoder.getMarkerBuffer();
        }

        state++;
    }

    /**
     * Writes the 2-byte EOI marker. The increment takes state past Marker.eoi, so later calls
     * return length zero.
     */
    private void writeEoi(byte[][] genBuffer, long[] genLength) {
        encoder.getMarkerBuffer()[0] = (byte) 255;
        encoder.getMarkerBuffer()[1] = (byte) 217;
        genLength[0] = 2;
        genBuffer[0] = encoder.getMarkerBuffer();
        state++;
    }

    /**
     * Same pattern as writeAcTable, applied to quantization table tabutab: the array itself or
     * nothing when it is null, then always advance.
     */
    private void writeQuantTable(byte tabutab, byte[][] genBuffer, long[] genLength) {
        genBuffer[0] = null;
        genLength[0] = 0;
        if (encoder.getQuantTables()[tabutab & 0xFF] != null) {
            genBuffer[0] = encoder.getQuantTables()[tabutab & 0xFF];
            genLength[0] = encoder.getQuantTables()[tabutab & 0xFF].length & 0xFFFFFFFFL;
        }

        state++;
    }

    /**
     * Writes the 2-byte restart marker 0xFF, 0xD0 plus the index, steps the index modulo 8, and
     * returns to compressed for the next interval.
     */
    private void writeRst(byte[][] genBuffer, long[] genLength) {
        encoder.getMarkerBuffer()[0] = (byte) 255;
        encoder.getMarkerBuffer()[1] = (byte) (208 + (encoder.getRestartIndex() & 0xFF));
        encoder.setRestartIndex((byte) (encoder.getRestartIndex() + 1));
        // Example: index 7 writes 215 (0xD7), and the next index, 8, wraps to 0, so the markers
        // cycle from 0xD0 to 0xD7.
        if ((encoder.getRestartIndex() & 0xFF) == 8) {
            encoder.setRestartIndex((byte) 0);
        }

        genLength[0] = 2;
        genBuffer[0] = encoder.getMarkerBuffer();
        state = Marker.compressed;
    }

    /**
     * Builds the frame header in the marker buffer: the marker, a 16-bit length of 8 + 3n,
     * precision 8, height and width as big-endian 16 bits, and the component count n. Then, for
     * each component from getFirstComponent onward, it writes the id, the sampling factors and the
     * quantization selector.
     */
    private void writeSof(byte[][] genBuffer, long[] genLength) {
        // The segment must fit in 2048 bytes. Since the high length byte is written as 0, the
        // length must also fit in one byte, which caps n at 82.
        Assert.check(2048 >= 10 + (encoder.getComponentCount() & 0xFF) * 3);
        Assert.check(255 >= 8 + (encoder.getComponentCount() & 0xFF) * 3);
        encoder.getMarkerBuffer()[0] = (byte) 255;
        // The frame marker byte comes from the encoder, not from a constant.
        encoder.getMarkerBuffer()[1] = encoder.getFrameMarker();
        encoder.getMarkerBuffer()[2] = 0;
        encoder.getMarkerBuffer()[3] = (byte) (8 + (encoder.getComponentCount() & 0xFF) * 3);
        encoder.getMarkerBuffer()[4] = 8;
        encoder.getMarkerBuffer()[5] = (byte) (encoder.getHeight() >> 8);
        encoder.getMarkerBuffer()[6] = (byte) (encoder.getHeight() & 255);
        encoder.getMarkerBuffer()[7] = (byte) (encoder.getWidth() >> 8);
        encoder.getMarkerBuffer()[8] = (byte) (encoder.getWidth() & 255);
        encoder.getMarkerBuffer()[9] = encoder.getComponentCount();
        for (byte i = 0; (i & 0xFF) < (encoder.getComponentCount() & 0xFF); i++) {
            encoder.getMarkerBuffer()[10 + (i & 0xFF) * 3] =
                    encoder.getComponentIds()[(encoder.getFirstComponent() & 0xFF) + (i & 0xFF)];
            encoder.getMarkerBuffer()[10 + (i & 0xFF) * 3 + 1] =
                    encoder.getSamplingFactors()[(encoder.getFirstComponent() & 0xFF) + (i & 0xFF)];
            encoder.getMarkerBuffer()[10 + (i & 0xFF) * 3 + 2] =
                    encoder.getQuantSelectors()[(encoder.getFirstComponent() & 0xFF) + (i & 0xFF)];
        }

        // The total includes the 2-byte marker: for n = 3 the length field is 17 and 19 bytes are
        // emitted.
        genLength[0] = 10 + (encoder.getComponentCount() & 0xFF) * 3 & 0xFFFFFFFFL;
        genBuffer[0] = encoder.getMarkerBuffer();
        state++;
    }

    /**
     * Writes the 2-byte SOI marker, 0xFF 0xD8, that starts the stream.
     */
    private void writeSoi(byte[][] genBuffer, long[] genLength) {
        Assert.check(true);
        encoder.getMarkerBuffer()[0] = (byte) 255;
        encoder.getMarkerBuffer()[1] = (byte) 216;
        genLength[0] = 2;
        genBuffer[0] = encoder.getMarkerBuffer();
        state++;
    }

    /**
     * Builds the scan header: marker 0xFF 0xDA, length 6 + 2n, count n, then an id and a table
     * selector for each component from getFirstComponent onward. It ends with spectral start 0,
     * end 63 and an approximation byte of 0.
     */
    private void writeSos(byte[][] genBuffer, long[] genLength) {
        Assert.check(2048 >= 8 + (encoder.getComponentCount() & 0xFF) * 2);
        // Same limits as writeSof, but here the one-byte length caps n at 124.
        Assert.check(255 >= 6 + (encoder.getComponentCount() & 0xFF) * 2);
        encoder.getMarkerBuffer()[0] = (byte) 255;
        encoder.getMarkerBuffer()[1] = (byte) 218;
        encoder.getMarkerBuffer()[2] = 0;
        encoder.getMarkerBuffer()[3] = (byte) (6 + (encoder.getComponentCount() & 0xFF) * 2);
        encoder.getMarkerBuffer()[4] = encoder.getComponentCount();
        for (byte i = 0; (i & 0xFF) < (encoder.getComponentCount() & 0xFF); i++) {
            encoder.getMarkerBuffer()[5 + (i & 0xFF) * 2] =
                    encoder.getScanComponentIds()[(encoder.getFirstComponent() & 0xFF) + (i & 0xFF)];
            encoder.getMarkerBuffer()[5 + (i & 0xFF) * 2 + 1] =
                    encoder.getTableSelectors()[(encoder.getFirstComponent() & 0xFF) + (i & 0xFF)];
        }

        encoder.getMarkerBuffer()[5 + (encoder.getComponentCount() & 0xFF) * 2] = 0;
        encoder.getMarkerBuffer()[5 + (encoder.getComponentCount() & 0xFF) * 2 + 1] = 63;
        encoder.getMarkerBuffer()[5 + (encoder.getComponentCount() & 0xFF) * 2 + 2] = 0;
        // For n = 3 the length field is 12 and 14 bytes are emitted.
        genLength[0] = 8 + (encoder.getComponentCount() & 0xFF) * 2 & 0xFFFFFFFFL;

        genBuffer[0] = encoder.getMarkerBuffer();
        state++;
    }

    /**
     * State values listed in emission order. The table states must stay consecutive, because their
     * methods advance with state++. rst is reached only by assignment in copyCompressed, and
     * writeRst jumps back to compressed.
     */
    private static final class Marker extends EnumBase
    {
        public static final int soi = 0;
        public static final int quantTable0 = 1;
        public static final int quantTable1 = 2;
        public static final int quantTable2 = 3;
        public static final int quantTable3 = 4;
        public static final int dcTable0 = 5;
        public static final int dcTable1 = 6;
        public static final int dcTable2 = 7;
        public static final int dcTable3 = 8;
        public static final int acTable0 = 9;
        public static final int acTable1 = 10;
        public static final int acTable2 = 11;
        public static final int acTable3 = 12;
        public static final int dri = 13;
        public static final int sof = 14;
        public static final int sos = 15;
        public static final int compressed = 16;
        public static final int rst = 17;
        public static final int eoi = 18;

        static {
            // Registers the names and values of the constants with EnumBase.
            register(new MarkerRegistrar());
        }

        private static final class MarkerRegistrar extends ConstantEntry
        {
            MarkerRegistrar() {
                super(Marker.class, Integer.class);
                addConstant("ososSoi", soi);
                addConstant("ososQTable0", quantTable0);
                addConstant("ososQTable1", quantTable1);
                addConstant("ososQTable2", quantTable2);
                addConstant("ososQTable3", quantTable3);
                addConstant("ososDcTable0", dcTable0);
                addConstant("ososDcTable1", dcTable1);
                addConstant("ososDcTable2", dcTable2);
                addConstant("ososDcTable3", dcTable3);
                addConstant("ososAcTable0", acTable0);
                addConstant("ososAcTable1", acTable1);
                addConstant("ososAcTable2", acTable2);
                addConstant("ososAcTable3", acTable3);
                addConstant("ososDri", dri);
                addConstant("ososSof", sof);
                addConstant("ososSos", sos);
                addConstant("ososCompressed", compressed);
                addConstant("ososRst", rst);
                addConstant("ososEoi", eoi);
            }
        }
    }
}
