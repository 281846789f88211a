/*
 * Turns an embedded image's data into a complete JPEG byte stream, one chunk per fillBuffer call.
 * A step machine walks the output in order: SOI, up to four quantization, DC and AC table blobs,
 * DRI, SOF and SOS, then compressed scan data with RST markers between restart intervals, and
 * finally EOI. Tables, header fields and scan blocks come from a JpegEncoder built over the source
 * stream, and markers are assembled in that encoder's marker buffer. The step field is the only
 * state kept here. During scan data, readScanBlock picks RST or EOI and emitRst returns to the
 * scan step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.BufferedReadStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Debug;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.exif.ExifData;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public class JpegEncodeStream extends BufferedReadStream {
    private final JpegEncoder encoder;
    /**
     * Index of the next output step; it starts at 0, the SOI step, and moves past OSOS_EOI once
     * the end marker has been emitted.
     */
    private int step;

    /**
     * Creates a stream that emits the JPEG markers, tables and scan data of the embedded image.
     */
    public JpegEncodeStream(Stream imageStream, ExifData exif, int width, int height, int bitsPerPixel, int componentCount, long[][] offsets) {
        super(imageStream);
        encoder = new JpegEncoder(imageStream, exif, width, height, bitsPerPixel, componentCount, offsets);
        // Initialization runs here, before any fillBuffer call reads the encoder's tables,
        // dimensions or scan state.
        encoder.initialize();
    }

    @Override
    public boolean fillBuffer() {
        // One-element arrays act as out parameters, so fetchNextChunk can hand back both the chunk
        // and its length.
        byte[][] tmpBuffer = {null};
        long[] tmpRemain = {0L};
        fetchNextChunk(tmpBuffer, tmpRemain);
        byte[] nextBuffer = tmpBuffer[0];
        long newRemain = tmpRemain[0];
        // A zero-length chunk arises when scan data runs out or after EOI, and it ends the stream.
        if (newRemain <= 0) {
            bufferRemaining = 0;
            return false;
        }
        // The chunk is installed without copying. Marker chunks are the encoder's marker buffer,
        // which the next marker step overwrites, so each chunk has to be drained before the next
        // fillBuffer.
        buffer = nextBuffer;
        bufferRemaining = (int) newRemain;
        bufferPos = 0;
        return true;
    }

    // Advances through the output steps until one of them yields a non-empty chunk.
    private void fetchNextChunk(byte[][] chunk, long[] chunkLen) {
        // A step that yields nothing, such as an absent table or a zero restart interval, still
        // advances step and leaves the length at 0, so the loop goes on to the next step. For
        // example, if only quantization tables 0 and 1 exist, steps 3 and 4 are skipped.
        while (true) {
            // Clearing first means any early return reports an empty chunk, which fillBuffer
            // treats as the end of the stream.
            chunk[0] = null;
            chunkLen[0] = 0L;

            // Past EOI there is nothing more to emit.
            if (step > OutputStep.OSOS_EOI) {
                return;
            }

            Debug.assertTrue(step <= OutputStep.OSOS_EOI);

            switch (step) {
                case OutputStep.OSOS_SOI:
                    emitSoi(chunk, chunkLen);
                    break;

                case OutputStep.OSOS_QTABLE0:
                case OutputStep.OSOS_QTABLE1:
                case OutputStep.OSOS_QTABLE2:
                case OutputStep.OSOS_QTABLE3:
                    // Each table group is contiguous, so subtracting its first step gives slot 0
                    // to 3. For example, step 3 loads quantization table 2.
                    loadQuantTable((byte) (step - OutputStep.OSOS_QTABLE0), chunk, chunkLen);
                    break;

                case OutputStep.OSOS_DCTABLE0:
                case OutputStep.OSOS_DCTABLE1:
                case OutputStep.OSOS_DCTABLE2:
                case OutputStep.OSOS_DCTABLE3:
                    loadDcTable((byte) (step - OutputStep.OSOS_DCTABLE0), chunk, chunkLen);
                    break;

                case OutputStep.OSOS_ACTABLE0:
                case OutputStep.OSOS_ACTABLE1:
                case OutputStep.OSOS_ACTABLE2:
                case OutputStep.OSOS_ACTABLE3:
                    loadAcTable((byte) (step - OutputStep.OSOS_ACTABLE0), chunk, chunkLen);
                    break;

                case OutputStep.OSOS_DRI:
                    emitRestartInterval(chunk, chunkLen);
                    break;

                case OutputStep.OSOS_SOF:
                    emitSof(chunk, chunkLen);
                    break;

                case OutputStep.OSOS_SOS:
                    emitSos(chunk, chunkLen);
                    break;

                case OutputStep.OSOS_COMPRESSED:
                    // Scan steps do not advance by one: readScanBlock either stays on this step or
                    // jumps to RST or EOI. A false result returns an empty chunk and ends the
                    // stream here.
                    if (readScanBlock(chunk, chunkLen) == false) {
                        return;
                    }
                    break;

                case OutputStep.OSOS_RST:
                    emitRst(chunk, chunkLen);
                    break;

                case OutputStep.OSOS_EOI:
                    emitEoi(chunk, chunkLen);
                    break;
            }

            if (chunkLen[0] != 0) {
                break;
            }
        }
    }

    /**
     * Emits quantization table slot index as the encoder stores it, or nothing when that slot is
     * null. Either way the step moves on.
     */
    private void loadQuantTable(byte index, byte[][] chunk, long[] chunkLen) {
        chunk[0] = null;
        chunkLen[0] = 0L;

        if (encoder.getQuantTables()[index & 0xFF] != null) {
            chunk[0] = encoder.getQuantTables()[index & 0xFF];
            // Masking widens the int array length to a non-negative long.
            chunkLen[0] = encoder.getQuantTables()[index & 0xFF].length & 0xFFFF_FFFFL;
        }

        step++;
    }

    /**
     * Hands out one block of compressed data per call, and chooses the next step once the current
     * restart interval is used up.
     */
    private boolean readScanBlock(byte[][] chunk, long[] chunkLen) {
        chunk[0] = null;
        chunkLen[0] = 0L;

        // A zero length means the previous block was already handed out, so a new one is read. A
        // false result means no scan data is left.
        if (encoder.getScanDataLength() == 0) {
            if (!encoder.readScanData()) {
                return false;
            }

            Debug.assertTrue(encoder.getScanDataLength() > 0);
        }

        chunkLen[0] = encoder.getScanDataLength();

        // Data at offset 0 is passed through as is. Otherwise the slice is copied into a new array
        // so the chunk starts at index 0, matching fillBuffer resetting bufferPos to 0.
        if (encoder.getScanDataOffset() == 0) {
            chunk[0] = encoder.getScanData();
        } else {
            chunk[0] = new byte[(int) chunkLen[0]];
            System.arraycopy(encoder.getScanData(), encoder.getScanDataOffset(), chunk[0], 0, (int) chunkLen[0]);
        }

        // Marks the block as consumed, so the next call reads fresh data.
        encoder.setScanDataLength(0);

        // The step changes only when the interval's remaining count reaches 0. In scan state 2 it
        // goes to RST while intervalIndex is below intervalCount (index 1 of 3 gives RST) and to
        // EOI otherwise. State 3 goes to EOI, and any other state stays on scan data.
        if (encoder.getRemainingInInterval() == 0) {
            switch (encoder.getScanState()) {
                case 2:
                    if (encoder.getIntervalIndex() < encoder.getIntervalCount()) {
                        step = OutputStep.OSOS_RST;
                    } else {
                        step = OutputStep.OSOS_EOI;
                    }
                    break;

                case 3:
                    step = OutputStep.OSOS_EOI;
                    break;
            }
        }

        return true;
    }

    /**
     * Same pattern as loadQuantTable, applied to the DC table slots.
     */
    private void loadDcTable(byte index, byte[][] chunk, long[] chunkLen) {
        chunk[0] = null;
        chunkLen[0] = 0L;

        if (encoder.getDcTables()[index & 0xFF] != null) {
            chunk[0] = encoder.getDcTables()[index & 0xFF];
            chunkLen[0] = encoder.getDcTables()[index & 0xFF].length & 0xFFFF_FFFFL;
        }

        step++;
    }

    private void emitRestartInterval(byte[][] chunk, long[] chunkLen) {
        chunk[0] = null;
        chunkLen[0] = 0L;

        // A zero interval emits no DRI segment, but the step still advances, so the loop moves on
        // to SOF.
        if (encoder.getRestartInterval() != 0) {
            // The DRI segment is FF DD, a length of 4 (the length field plus the interval), then
            // the interval big-endian. An interval of 0x0140 gives bytes 01 40, six bytes in all.
            encoder.getMarkerBuffer()[0] = (byte) 0xFF;
            encoder.getMarkerBuffer()[1] = (byte) 0xDD;

            encoder.getMarkerBuffer()[2] = 0x00;
            encoder.getMarkerBuffer()[3] = 0x04;
            encoder.getMarkerBuffer()[4] = (byte) (encoder.getRestartInterval() >> 8);
            encoder.getMarkerBuffer()[5] = (byte) (encoder.getRestartInterval() & 0xFF);
            chunkLen[0] = 6L;
            chunk[0] = encoder.getMarkerBuffer();
        }

        step++;
    }

    private void emitEoi(byte[][] chunk, long[] chunkLen) {
        // EOI marker FF D9. Incrementing step past OSOS_EOI makes every later fetch return empty.
        encoder.getMarkerBuffer()[0] = (byte) 0xFF;
        encoder.getMarkerBuffer()[1] = (byte) 0xD9;

        chunkLen[0] = 2L;
        chunk[0] = encoder.getMarkerBuffer();
        step++;
    }

    /**
     * Same pattern as loadQuantTable, applied to the AC table slots.
     */
    private void loadAcTable(byte index, byte[][] chunk, long[] chunkLen) {
        chunk[0] = null;
        chunkLen[0] = 0L;

        if (encoder.getAcTables()[index & 0xFF] != null) {
            chunk[0] = encoder.getAcTables()[index & 0xFF];
            chunkLen[0] = encoder.getAcTables()[index & 0xFF].length & 0xFFFF_FFFFL;
        }

        step++;
    }

    private void emitRst(byte[][] chunk, long[] chunkLen) {
        encoder.getMarkerBuffer()[0] = (byte) 0xFF;
        // RST markers cycle through FF D0 to FF D7. The index is incremented and wraps from 8 to
        // 0, so index 7 emits FF D7 and leaves 0 for the next marker.
        encoder.getMarkerBuffer()[1] = (byte) (0xD0 + (encoder.getRestartMarkerIndex() & 0xFF));
        encoder.setRestartMarkerIndex((byte) (encoder.getRestartMarkerIndex() + 1));

        if ((encoder.getRestartMarkerIndex() & 0xFF) == 8) {
            encoder.setRestartMarkerIndex((byte) 0);
        }

        chunkLen[0] = 2L;
        chunk[0] = encoder.getMarkerBuffer();
        // Goes back to scan data instead of advancing, because another interval follows this
        // marker.
        step = OutputStep.OSOS_COMPRESSED;
    }

    private void emitSof(byte[][] chunk, long[] chunkLen) {
        // These checks keep the segment within 2048 bytes and keep its length within the single
        // low byte written below; the high length byte is written as 0.
        Debug.assertTrue(2048 >= 10 + (encoder.getComponentCount() & 0xFF) * 3);
        Debug.assertTrue(255 >= 8 + (encoder.getComponentCount() & 0xFF) * 3);

        encoder.getMarkerBuffer()[0] = (byte) 0xFF;
        // The SOF marker code comes from the encoder rather than being fixed here.
        encoder.getMarkerBuffer()[1] = encoder.getSofMarker();
        encoder.getMarkerBuffer()[2] = 0;
        // The length counts the length field, precision, height, width, component count and three
        // bytes per component. Three components give 8 + 9 = 17, and with the two marker bytes the
        // chunk is 19 bytes.
        encoder.getMarkerBuffer()[3] = (byte) (8 + (encoder.getComponentCount() & 0xFF) * 3);
        // Sample precision is written as 8 bits.
        encoder.getMarkerBuffer()[4] = 8;

        // Height and width are written big-endian in two bytes each, so only their low 16 bits are
        // kept.
        encoder.getMarkerBuffer()[5] = (byte) (encoder.getImageHeight() >> 8);
        encoder.getMarkerBuffer()[6] = (byte) (encoder.getImageHeight() & 0xFF);

        encoder.getMarkerBuffer()[7] = (byte) (encoder.getImageWidth() >> 8);
        encoder.getMarkerBuffer()[8] = (byte) (encoder.getImageWidth() & 0xFF);

        encoder.getMarkerBuffer()[9] = encoder.getComponentCount();

        // For each component, the id, sampling factor and quantization table selector are read
        // starting at componentOffset, three bytes per component.
        for (byte i = 0; (i & 0xFF) < (encoder.getComponentCount() & 0xFF); i++) {
            encoder.getMarkerBuffer()[10 + (i & 0xFF) * 3] = encoder.getComponentIds()[(encoder.getComponentOffset() & 0xFF) + (i & 0xFF)];
            encoder.getMarkerBuffer()[10 + (i & 0xFF) * 3 + 1] = encoder.getSamplingFactors()[(encoder.getComponentOffset() & 0xFF) + (i & 0xFF)];
            encoder.getMarkerBuffer()[10 + (i & 0xFF) * 3 + 2] = encoder.getQuantTableSelectors()[(encoder.getComponentOffset() & 0xFF) + (i & 0xFF)];
        }

        chunkLen[0] = (10 + (encoder.getComponentCount() & 0xFF) * 3) & 0xFFFF_FFFFL;
        chunk[0] = encoder.getMarkerBuffer();
        step++;
    }

    private void emitSoi(byte[][] chunk, long[] chunkLen) {
        Debug.assertTrue(true);

        encoder.getMarkerBuffer()[0] = (byte) 0xFF;
        // SOI marker FF D8 opens the stream.
        encoder.getMarkerBuffer()[1] = (byte) 0xD8;

        chunkLen[0] = 2L;
        chunk[0] = encoder.getMarkerBuffer();
        step++;
    }

    private void emitSos(byte[][] chunk, long[] chunkLen) {
        Debug.assertTrue(2048 >= 8 + (encoder.getComponentCount() & 0xFF) * 2);
        Debug.assertTrue(255 >= 6 + (encoder.getComponentCount() & 0xFF) * 2);

        encoder.getMarkerBuffer()[0] = (byte) 0xFF;
        encoder.getMarkerBuffer()[1] = (byte) 0xDA;
        encoder.getMarkerBuffer()[2] = 0;
        // The length counts the length field, component count, two bytes per component and three
        // trailing bytes. Three components give 6 + 6 = 12, a 14-byte chunk including the marker.
        encoder.getMarkerBuffer()[3] = (byte) (6 + (encoder.getComponentCount() & 0xFF) * 2);
        encoder.getMarkerBuffer()[4] = encoder.getComponentCount();

        for (byte i = 0; (i & 0xFF) < (encoder.getComponentCount() & 0xFF); i++) {
            // Each component contributes its scan component id and its table selector byte.
            encoder.getMarkerBuffer()[5 + (i & 0xFF) * 2] = encoder.getScanComponentIds()[(encoder.getComponentOffset() & 0xFF) + (i & 0xFF)];
            encoder.getMarkerBuffer()[5 + (i & 0xFF) * 2 + 1] = encoder.getHuffmanTableSelectors()[(encoder.getComponentOffset() & 0xFF) + (i & 0xFF)];
        }

        // Spectral selection 0 to 63 with successive approximation 0 covers all coefficients in a
        // single scan.
        encoder.getMarkerBuffer()[5 + (encoder.getComponentCount() & 0xFF) * 2] = (byte) 0;
        encoder.getMarkerBuffer()[5 + (encoder.getComponentCount() & 0xFF) * 2 + 1] = 63;
        encoder.getMarkerBuffer()[5 + (encoder.getComponentCount() & 0xFF) * 2 + 2] = 0;

        chunkLen[0] = (8 + (encoder.getComponentCount() & 0xFF) * 2) & 0xFFFF_FFFFL;
        chunk[0] = encoder.getMarkerBuffer();
        step++;
    }

    /**
     * Step numbers in emission order. The registered names carry the same values as the int
     * constants the switch uses, and each table group is contiguous for the slot arithmetic in
     * fetchNextChunk.
     */
    private static final class OutputStep extends EnumBase {

        static {
            register(new Action());
        }

        private static final class Action extends EnumBase.SimpleEnum {
            Action() {
                super(OutputStep.class, Integer.class);
                addConstant("ososSoi", 0);
                addConstant("ososQTable0", 1);
                addConstant("ososQTable1", 2);
                addConstant("ososQTable2", 3);
                addConstant("ososQTable3", 4);

                addConstant("ososDcTable0", 5);
                addConstant("ososDcTable1", 6);
                addConstant("ososDcTable2", 7);
                addConstant("ososDcTable3", 8);

                addConstant("ososAcTable0", 9);
                addConstant("ososAcTable1", 10);
                addConstant("ososAcTable2", 11);
                addConstant("ososAcTable3", 12);

                addConstant("ososDri", 13);
                addConstant("ososSof", 14);
                addConstant("ososSos", 15);
                addConstant("ososCompressed", 16);
                addConstant("ososRst", 17);
                addConstant("ososEoi", 18);
            }
        }

        public static final int OSOS_SOI = 0;

        public static final int OSOS_QTABLE0 = 1;
        public static final int OSOS_QTABLE1 = 2;
        public static final int OSOS_QTABLE2 = 3;
        public static final int OSOS_QTABLE3 = 4;

        public static final int OSOS_DCTABLE0 = 5;
        public static final int OSOS_DCTABLE1 = 6;
        public static final int OSOS_DCTABLE2 = 7;
        public static final int OSOS_DCTABLE3 = 8;

        public static final int OSOS_ACTABLE0 = 9;
        public static final int OSOS_ACTABLE1 = 10;
        public static final int OSOS_ACTABLE2 = 11;
        public static final int OSOS_ACTABLE3 = 12;

        public static final int OSOS_DRI = 13;
        public static final int OSOS_SOF = 14;
        public static final int OSOS_SOS = 15;
        public static final int OSOS_COMPRESSED = 16;
        public static final int OSOS_RST = 17;
        public static final int OSOS_EOI = 18;
    }
}
