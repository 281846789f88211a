package com.belvovio.viewer.internal.c.a.i.internal.jpeg3;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.lib.imaging.internal.jpeg.JpegInputStream;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Represents a marker writer stream where underlying byte data is produced by
 * an <see cref="T:JpegEncoderState"/>.
 */
public class JpegMarkerWriter extends JpegInputStream {
    /**
     * Produces every marker segment and all scan data; the writer only sequences them and hands
     * out the bytes.
     */
    private final JpegEncoderState encoder;
    /**
     * Index of the next segment to emit, one of the Marker constants; starts at SOI (0).
     */
    private int state;

    /**
     * Initializes a new instance of the <see
     * cref="JpegMarkerWriter"/> class.
     * @param underlyingStream The underlying stream.
     * @param options The encoder options.
     * @param imageWidth The image width.
     * @param imageHeight The image height.
     * @param componentCount The component count.
     * @param restartInterval The restart interval.
     * @param quantTables The quantization tables.
     */
    public JpegMarkerWriter(OffsetStream underlyingStream, TiffImageOptions options, int imageWidth, int imageHeight, int componentCount, int restartInterval, long[][] quantTables) {
        super(underlyingStream);
        // The encoder writes to the same underlying stream passed to the base class, and it is
        // initialized here so tables and header fields exist before the first fillBuffer call.
        encoder = new JpegEncoderState(underlyingStream, options, imageWidth, imageHeight, componentCount, restartInterval, quantTables);
        encoder.initialize();
    }

    @Override
    public boolean fillBuffer() {
        // The single-element arrays act as out parameters for nextSegment.
        long totalBytes = 0;
        byte[][] bytesRef = new byte[][]{null};
        long[] totalBytesRef = new long[]{totalBytes};
        nextSegment(bytesRef, totalBytesRef);
        byte[] bytes = bytesRef[0];
        totalBytes = totalBytesRef[0];
        // A zero length means the scan data is exhausted or EOI was already output, so the stream
        // reports end of data with nothing left in the buffer.
        if (totalBytes <= 0) {
            bufferRemaining = 0;
            return false;
        }
        // The segment array is used directly, not copied, so reading always starts at index 0;
        // emitScanData relies on this.
        buffer = bytes;
        bufferRemaining = (int) totalBytes;
        bufferPos = 0;
        return true;
    }

    /**
     * Gets the next segment to be output.
     * @param bytes When this method returns, contains the next segment to be output, or null if there is no more
     * data.
     * @param totalBytes When this method returns, contains the total number of bytes in the output stream.
     */
    private void nextSegment(byte[][] bytes, long[] totalBytes) {
        // Optional segments yield zero bytes and only advance the state, so the loop keeps going
        // until some segment has data. The only exits with zero bytes are the end of scan data and
        // the state after EOI.
        bytes[0] = null;
        totalBytes[0] = 0;
        do {
            // Past EOI there is nothing more to emit.
            if (state > Marker.EOI) {
                return;
            }

            // States only move forward through the Marker order, except RST, which returns to
            // COMPRESSED.
            Debug2.assertTrue(state <= Marker.EOI);
            switch (state) {
                case Marker.SOI:
                    // emit the standard header
                    emitSoi(bytes, totalBytes);
                    break;
                case Marker.QTABLE0:
                    emitQuantTable((byte) 0, bytes, totalBytes);
                    break;
                case Marker.QTABLE1:
                    emitQuantTable((byte) 1, bytes, totalBytes);
                    break;
                case Marker.QTABLE2:
                    emitQuantTable((byte) 2, bytes, totalBytes);
                    break;
                case Marker.QTABLE3:
                    emitQuantTable((byte) 3, bytes, totalBytes);
                    break;
                case Marker.DCTABLE0:
                    emitDcTable((byte) 0, bytes, totalBytes);
                    break;
                case Marker.DCTABLE1:
                    emitDcTable((byte) 1, bytes, totalBytes);
                    break;
                case Marker.DCTABLE2:
                    emitDcTable((byte) 2, bytes, totalBytes);
                    break;
                case Marker.DCTABLE3:
                    emitDcTable((byte) 3, bytes, totalBytes);
                    break;
                case Marker.ACTABLE0:
                    emitAcTable((byte) 0, bytes, totalBytes);
                    break;
                case Marker.ACTABLE1:
                    emitAcTable((byte) 1, bytes, totalBytes);
                    break;
                case Marker.ACTABLE2:
                    emitAcTable((byte) 2, bytes, totalBytes);
                    break;
                case Marker.ACTABLE3:
                    emitAcTable((byte) 3, bytes, totalBytes);
                    break;
                case Marker.DRI:
                    emitDri(bytes, totalBytes);
                    break;
                case Marker.SOF:
                    // SOFn
                    emitSof(bytes, totalBytes);
                    break;
                case Marker.SOS:
                    // SOS
                    emitSos(bytes, totalBytes);
                    break;
                case Marker.COMPRESSED:
                    // compressed data
                    if (!emitScanData(bytes, totalBytes)) {
                        return;
                    }

                    break;
                case Marker.RST:
                    // RST n
                    emitRst(bytes, totalBytes);
                    break;
                case Marker.EOI:
                    // EOI
                    emitEoi(bytes, totalBytes);
                    break;
            }
        } while (totalBytes[0] == 0);
    }

    /**
     * Outputs an AC table marker segment.
     * @param tableId The table identifier.
     * @param bytes The marker segment data.
     * @param totalBytes The total length of the marker segment.
     */
    private void emitAcTable(byte tableId, byte[][] bytes, long[] totalBytes) {
        // An AC table that was never set is skipped: zero bytes are produced and the state still
        // advances.
        bytes[0] = null;
        totalBytes[0] = 0;
        // look up the table
        if (encoder.getAcTables()[tableId & 0xFF] != null) {
            bytes[0] = encoder.getAcTables()[tableId & 0xFF];
            totalBytes[0] = ((long) encoder.getAcTables()[tableId & 0xFF].length) & 0xffffffffL;
        }

        // On to the next state; this state is optional so we let the loop
        // handle it
        state += 1;
    }

    /**
     * Outputs the current scan line data.
     * @param bytes The scan line data.
     * @param totalBytes The total bytes in the scan line data.
     * @return <b>true</b> if there is more data; otherwise, <b>false</b>.
     */
    private boolean emitScanData(byte[][] bytes, long[] totalBytes) {
        bytes[0] = null;
        totalBytes[0] = 0;
        // Scan data is refilled only once the previous chunk has been fully handed out; a failed
        // refill ends the output.
        if (encoder.getScanBytesRemaining() == 0) {
            if (!encoder.fillScanBuffer()) {
                return false;
            } else {
                Debug2.assertTrue(encoder.getScanBytesRemaining() > 0);
            }

        }

        totalBytes[0] = encoder.getScanBytesRemaining();

        // fillBuffer always reads from position 0. A chunk that starts partway into the scan
        // buffer is copied into a new array so its first byte is at index 0.
        if (encoder.getScanBufferOffset() == 0) {
            bytes[0] = encoder.getScanBuffer();
        } else {
            bytes[0] = new byte[(int) totalBytes[0]];
            System.arraycopy(encoder.getScanBuffer(), encoder.getScanBufferOffset(), bytes[0], 0, (int) totalBytes[0]);
        }

        // The whole remainder has been handed out, so the next chunk starts at offset 0.
        encoder.setScanBufferOffset(0);
        // While MCUs remain, the state stays COMPRESSED and the next call pulls more scan data.
        // Modes other than 2 and 3 never leave COMPRESSED here.
        if (encoder.getMcuRemaining() == 0) {
            switch (encoder.getScanMode()) {
                // Mode 2 emits an RST marker between intervals until every MCU is written, then
                // goes to EOI.
                case 2:
                    if (encoder.getMcuCount() < encoder.getTotalMcus()) {
                        state = Marker.RST;
                    } else {
                        state = Marker.EOI;
                    }

                    break;
                case 3:
                    state = Marker.EOI;
                    break;
            }
        }

        return true;
    }

    /**
     * Outputs a DC table marker segment.
     * @param tableId The table identifier.
     * @param bytes The marker segment data.
     * @param totalBytes The total length of the marker segment.
     */
    private void emitDcTable(byte tableId, byte[][] bytes, long[] totalBytes) {
        bytes[0] = null;
        totalBytes[0] = 0;
        // look up the table
        if (encoder.getDcTables()[tableId & 0xFF] != null) {
            bytes[0] = encoder.getDcTables()[tableId & 0xFF];
            totalBytes[0] = ((long) encoder.getDcTables()[tableId & 0xFF].length) & 0xffffffffL;
        }

        // On to the next state; this state is optional so we let the loop
        // handle it
        state += 1;
    }

    /**
     * Outputs a DRI marker segment.
     * @param bytes The marker segment data.
     * @param totalBytes The total length of the marker segment.
     */
    private void emitDri(byte[][] bytes, long[] totalBytes) {
        bytes[0] = null;
        totalBytes[0] = 0;
        // DRI is written only when a restart interval is set. Lr is 4: the two length bytes plus
        // the two bytes of Ri.
        if (encoder.getRestartInterval() != 0) {
            encoder.getHeaderBuffer()[0] = (byte) 0xff;// FFh
            encoder.getHeaderBuffer()[1] = (byte) 0xdd;// DRI
            encoder.getHeaderBuffer()[2] = 0;// Lr
            encoder.getHeaderBuffer()[3] = 0x04;
            // Ri is big-endian and only its low 16 bits are kept. For example, an interval of 300
            // gives bytes 0x01 and 0x2C.
            encoder.getHeaderBuffer()[4] = (byte) (encoder.getRestartInterval() >> 8);// Ri
            encoder.getHeaderBuffer()[5] = (byte) (encoder.getRestartInterval() & 0xff);
            totalBytes[0] = 6;
            bytes[0] = encoder.getHeaderBuffer();
        }

        // On to the next state; this state is optional so we let the loop
        // handle it
        state += 1;
    }

    /**
     * Outputs an EOI marker segment.
     * @param bytes The marker segment data.
     * @param totalBytes The total length of the marker segment.
     */
    private void emitEoi(byte[][] bytes, long[] totalBytes) {
        encoder.getHeaderBuffer()[0] = (byte) 0xff;// FFh
        encoder.getHeaderBuffer()[1] = (byte) 0xd9;// EOI
        totalBytes[0] = 2;
        bytes[0] = encoder.getHeaderBuffer();
        state += 1;
    }

    /**
     * Outputs a quantization table marker segment.
     * @param tableId The table identifier.
     * @param bytes The marker segment data.
     * @param totalBytes The total length of the marker segment.
     */
    private void emitQuantTable(byte tableId, byte[][] bytes, long[] totalBytes) {
        bytes[0] = null;
        totalBytes[0] = 0;
        // look up the table
        if (encoder.getQuantTables()[tableId & 0xFF] != null) {
            bytes[0] = encoder.getQuantTables()[tableId & 0xFF];
            totalBytes[0] = ((long) encoder.getQuantTables()[tableId & 0xFF].length) & 0xffffffffL;
        }

        // On to the next state; this state is optional so we let the loop
        // handle it
        state += 1;
    }

    /**
     * Outputs a RST marker segment.
     * @param bytes The marker segment data.
     * @param totalBytes The total length of the marker segment.
     */
    private void emitRst(byte[][] bytes, long[] totalBytes) {
        encoder.getHeaderBuffer()[0] = (byte) 0xff;// FFh
        // RST markers cycle through 0xD0 to 0xD7. The index wraps after 7, so the marker after
        // 0xD7 is 0xD0 again.
        encoder.getHeaderBuffer()[1] = (byte) (0xd0 + (encoder.getRstIndex() & 0xff));// RST

        encoder.setRstIndex((byte) (encoder.getRstIndex() + 1));
        if ((encoder.getRstIndex() & 0xff) == 8) {
            encoder.setRstIndex((byte) 0);
        }

        totalBytes[0] = 2;
        bytes[0] = encoder.getHeaderBuffer();
        // After the marker, output returns to scan data for the next restart interval.
        state = Marker.COMPRESSED;
    }

    /**
     * Emits the SOF marker segment.
     * @param bytes The marker segment data.
     * @param totalBytes The total length of the marker segment.
     */
    private void emitSof(byte[][] bytes, long[] totalBytes) {
        // These asserts only check the component count and do not change what is written.
        Debug2.assertTrue(2048 >= 10 + (encoder.getComponentCount() & 0xFF) * 3);
        Debug2.assertTrue(64 * 4 - 1 >= 8 + (encoder.getComponentCount() & 0xFF) * 3);
        encoder.getHeaderBuffer()[0] = (byte) 0xff;// FFh
        encoder.getHeaderBuffer()[1] = encoder.getSofMarker();
        encoder.getHeaderBuffer()[2] = 0;// Lf
        // Lf counts everything after the marker code: 8 fixed bytes plus 3 per component. With 3
        // components Lf is 17 and the segment is 19 bytes. Only the low length byte is written, so
        // Lf must stay at 255 or below, which allows up to 82 components.
        encoder.getHeaderBuffer()[3] = (byte) (8 + (encoder.getComponentCount() & 0xFF) * 3);
        encoder.getHeaderBuffer()[4] = 8;// P
        // Height and width are written big-endian in 16 bits, so any higher bits are lost.
        encoder.getHeaderBuffer()[5] = (byte) (encoder.getImageHeight() >> 8);// Y (upper part)
        encoder.getHeaderBuffer()[6] = (byte) (encoder.getImageHeight() & 0xff);// Y (lower part)
        encoder.getHeaderBuffer()[7] = (byte) (encoder.getImageWidth() >> 8);// X (upper part)
        encoder.getHeaderBuffer()[8] = (byte) (encoder.getImageWidth() & 0xff);// X (lower part)
        encoder.getHeaderBuffer()[9] = encoder.getComponentCount();// Nf
        for (byte i = 0; (i & 0xFF) < (encoder.getComponentCount() & 0xFF); i++) {
            // Component ids, sampling factors and quantization selectors are read starting at the
            // encoder's component offset, not at index 0.
            encoder.getHeaderBuffer()[10 + (i & 0xFF) * 3] = encoder.getComponentIds()[(encoder.getComponentOffset() & 0xFF) + (i & 0xFF)];
            encoder.getHeaderBuffer()[10 + (i & 0xFF) * 3 + 1] = encoder.getSamplingFactors()[(encoder.getComponentOffset() & 0xFF) + (i & 0xFF)];
            encoder.getHeaderBuffer()[10 + (i & 0xFF) * 3 + 2] = encoder.getQuantSelectors()[(encoder.getComponentOffset() & 0xFF) + (i & 0xFF)];
        }

        totalBytes[0] = ((long) (10 + (encoder.getComponentCount() & 0xFF) * 3)) & 0xffffffffL;
        bytes[0] = encoder.getHeaderBuffer();
        state += 1;
    }

    /**
     * Emits the two-byte SOI marker segment.
     * @param bytes The marker segment data.
     * @param totalBytes The total length of the marker segment.
     */
    private void emitSoi(byte[][] bytes, long[] totalBytes) {
        Debug2.assertTrue(64 * 2 >= 2);
        encoder.getHeaderBuffer()[0] = (byte) 0xff;// FFh
        encoder.getHeaderBuffer()[1] = (byte) 0xd8;// SOI
        totalBytes[0] = 2;
        bytes[0] = encoder.getHeaderBuffer();
        state += 1;
    }

    /**
     * Emits the SOS marker segment.
     * @param bytes The marker segment data.
     * @param totalBytes The total length of the marker segment.
     */
    private void emitSos(byte[][] bytes, long[] totalBytes) {
        Debug2.assertTrue(2048 >= 8 + (encoder.getComponentCount() & 0xFF) * 2);
        Debug2.assertTrue(64 * 4 - 1 >= 6 + (encoder.getComponentCount() & 0xFF) * 2);
        encoder.getHeaderBuffer()[0] = (byte) 0xff;// FFh
        encoder.getHeaderBuffer()[1] = (byte) 0xda;// SOS
        encoder.getHeaderBuffer()[2] = 0;// Ls
        // Ls is 6 plus 2 per component. With 3 components Ls is 12 and the segment, including the
        // marker, is 14 bytes.
        encoder.getHeaderBuffer()[3] = (byte) (6 + (encoder.getComponentCount() & 0xFF) * 2);
        encoder.getHeaderBuffer()[4] = encoder.getComponentCount();// Ns
        for (byte i = 0; (i & 0xFF) < (encoder.getComponentCount() & 0xFF); i++) {
            // The DC and AC table selectors are read starting at the same component offset as in
            // SOF.
            encoder.getHeaderBuffer()[5 + (i & 0xFF) * 2] = encoder.getDcSelectors()[(encoder.getComponentOffset() & 0xFF) + (i & 0xFF)];
            encoder.getHeaderBuffer()[5 + (i & 0xFF) * 2 + 1] = encoder.getAcSelectors()[(encoder.getComponentOffset() & 0xFF) + (i & 0xFF)];
        }

        // Ss 0, Se 63 and Ah/Al 0 cover the full coefficient range in a single sequential scan.
        encoder.getHeaderBuffer()[5 + (encoder.getComponentCount() & 0xFF) * 2] = 0;// Ss
        encoder.getHeaderBuffer()[5 + (encoder.getComponentCount() & 0xFF) * 2 + 1] = 63;// Se
        encoder.getHeaderBuffer()[5 + (encoder.getComponentCount() & 0xFF) * 2 + 2] = 0;// AhAl
        totalBytes[0] = ((long) (8 + (encoder.getComponentCount() & 0xFF) * 2)) & 0xffffffffL;
        bytes[0] = encoder.getHeaderBuffer();
        state += 1;
    }

    /**
     * The values follow the emission order, because most emitters advance with state += 1.
     * Reordering or inserting constants changes the layout of the output stream.
     */
    private static final class Marker extends EnumBase {
        /**
         * SOI
         */
        public static final int SOI = 0;
        /**
         * QTABLE0
         */
        public static final int QTABLE0 = 1;
        /**
         * QTABLE1
         */
        public static final int QTABLE1 = 2;
        /**
         * QTABLE2
         */
        public static final int QTABLE2 = 3;
        /**
         * QTABLE3
         */
        public static final int QTABLE3 = 4;
        /**
         * DCTABLE0
         */
        public static final int DCTABLE0 = 5;
        /**
         * DCTABLE1
         */
        public static final int DCTABLE1 = 6;
        /**
         * DCTABLE2
         */
        public static final int DCTABLE2 = 7;
        /**
         * DCTABLE3
         */
        public static final int DCTABLE3 = 8;
        /**
         * ACTABLE0
         */
        public static final int ACTABLE0 = 9;
        /**
         * ACTABLE1
         */
        public static final int ACTABLE1 = 10;
        /**
         * ACTABLE2
         */
        public static final int ACTABLE2 = 11;
        /**
         * ACTABLE3
         */
        public static final int ACTABLE3 = 12;
        /**
         * DRI
         */
        public static final int DRI = 13;
        /**
         * SOF
         */
        public static final int SOF = 14;
        /**
         * SOS
         */
        public static final int SOS = 15;
        /**
         * COMPRESSED
         */
        public static final int COMPRESSED = 16;
        /**
         * RST
         */
        public static final int RST = 17;
        /**
         * EOI
         */
        public static final int EOI = 18;

        static {
            // Registers the names used by EnumBase. The numbers below must match the constants
            // above.
            EnumBase.register(new Marker.MarkerNameRegistry());
        }

        private static final class MarkerNameRegistry extends EnumBase.PlainEnumInfo {
            MarkerNameRegistry() {
                super(Marker.class, Integer.class);
                addConstant("ososSoi", 0L);
                addConstant("ososQTable0", 1L);
                addConstant("ososQTable1", 2L);
                addConstant("ososQTable2", 3L);
                addConstant("ososQTable3", 4L);
                addConstant("ososDcTable0", 5L);
                addConstant("ososDcTable1", 6L);
                addConstant("ososDcTable2", 7L);
                addConstant("ososDcTable3", 8L);
                addConstant("ososAcTable0", 9L);
                addConstant("ososAcTable1", 10L);
                addConstant("ososAcTable2", 11L);
                addConstant("ososAcTable3", 12L);
                addConstant("ososDri", 13L);
                addConstant("ososSof", 14L);
                addConstant("ososSos", 15L);
                addConstant("ososCompressed", 16L);
                addConstant("ososRst", 17L);
                addConstant("ososEoi", 18L);
            }
        }
    }

}
