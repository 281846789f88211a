/*
 * Produces a JPEG byte stream one chunk per nextBuffer call by stepping a state machine through
 * the start marker, stored table segments, restart interval, frame and scan headers, scan data
 * with restart markers, and a final FF D9 marker. All tables, geometry and scan bytes come from
 * the ScanDataSource built in the constructor. Header chunks are written into that source's single
 * header buffer, so each must be consumed before the next call overwrites it.
 */
package com.belvovio.viewer.internal.imaging.core.engine.common.jpegstream;

import com.belvovio.viewer.internal.imaging.core.engine.common.jpeg.CaretAnnotation;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayCopy;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;

public class MarkerSegmentReader extends CaretAnnotation {

    private final ScanDataSource source;
    /**
     * Index of the next segment to emit; it starts at 0, the start-of-image state.
     */
    private int state;

    public MarkerSegmentReader(
            StreamWrapper stream,
            TiffOptions2 options,
            int width,
            int height,
            int start,
            int end,
            long[][] blocks) {
        super(stream);
        source = new ScanDataSource(stream, options, width, height, start, end, blocks);
        source.initialize();
    }

    /**
     * Copies the next non-empty chunk into the inherited buffer, count and position fields; the
     * one-element arrays serve as out parameters. A length of zero or less means the stream ended
     * or the source ran dry, so count is 0 and false is returned.
     */
    @Override
    public boolean nextBuffer() {
        long[] length = new long[]{0};
        byte[][] buffer = new byte[][]{null};

        runStateMachine(buffer, length);

        byte[] bytes = buffer[0];
        long size = length[0];

        if (size <= 0) {
            this.count = 0;
            return false;
        }

        this.buffer = bytes;
        this.count = (int) size;
        position = 0;
        return true;
    }

    /**
     * States 0 to 15 each run once and increment state; 16 repeats for every scan-data chunk, 17
     * emits one restart marker and returns to 16, and 18 emits the end marker and moves to 19.
     */
    private void runStateMachine(byte[][] buffer, long[] length) {
        buffer[0] = null;
        length[0] = 0;

        // Loops until a state yields bytes, silently passing states with a null table or a zero
        // restart interval. Only state 16, when fillBuffer reports no more data, and state 19,
        // after the end marker, can exit with length 0.
        do {
            DebugLog.check(state <= 19);

            switch (state) {
                case 0:  emitStartOfImage(buffer, length); break;
                case 1:  loadQuantTable((byte) 0, buffer, length); break;
                case 2:  loadQuantTable((byte) 1, buffer, length); break;
                case 3:  loadQuantTable((byte) 2, buffer, length); break;
                case 4:  loadQuantTable((byte) 3, buffer, length); break;
                case 5:  loadAcTable((byte) 0, buffer, length); break;
                case 6:  loadAcTable((byte) 1, buffer, length); break;
                case 7:  loadAcTable((byte) 2, buffer, length); break;
                case 8:  loadAcTable((byte) 3, buffer, length); break;
                case 9:  loadHuffmanTable((byte) 0, buffer, length); break;
                case 10: loadHuffmanTable((byte) 1, buffer, length); break;
                case 11: loadHuffmanTable((byte) 2, buffer, length); break;
                case 12: loadHuffmanTable((byte) 3, buffer, length); break;
                case 13: emitRestartInterval(buffer, length); break;
                case 14: emitFrameHeader(buffer, length); break;
                case 15: emitScanHeader(buffer, length); break;
                case 16:
                    // Returning here leaves state at 16 with length 0, so nextBuffer reports no
                    // data and a later call retries the same state.
                    if (!readScanData(buffer, length)) return;
                    break;
                case 17: emitRestartMarker(buffer, length); break;
                case 18: emitDnl(buffer, length); break;
                default: return;
            }
        } while (length[0] == 0);
    }

    /**
     * Emits the DC table at slot index (0 to 3, read unsigned) as-is, adding no marker or length
     * bytes; a null slot yields length 0 so the loop skips to the next state.
     */
    private void loadHuffmanTable(byte index, byte[][] buffer, long[] length) {
        buffer[0] = null;
        length[0] = 0;

        if (source.getDcTables()[index & 0xFF] != null) {
            buffer[0] = source.getDcTables()[index & 0xFF];
            length[0] = source.getDcTables()[index & 0xFF].length & 0xFFFFFFFFL;
        }

        state++;
    }

    /**
     * Hands out the source's unread scan bytes as one chunk, refilling first when none remain and
     * returning false if that fails. At offset 0 the source's own buffer goes out uncopied;
     * otherwise the unread tail is copied into a fresh array.
     */
    private boolean readScanData(byte[][] buffer, long[] length) {
        buffer[0] = null;
        length[0] = 0;

        if (source.getRemainingLength() == 0) {
            if (!source.fillBuffer()) return false;
            DebugLog.check(source.getRemainingLength() > 0);
        }

        length[0] = source.getRemainingLength();

        if (source.getBufferOffset() == 0) {
            buffer[0] = source.getBuffer();
        } else {
            buffer[0] = new byte[(int) length[0]];
            ArrayCopy.copyBytes(source.getBuffer(), source.getBufferOffset(), buffer[0], 0, (int) length[0]);
        }

        source.setBufferOffset(0);

        // Once no units remain, scan type 2 goes to a restart marker while the current scan index
        // is below the scan count and to the end marker after that; type 3 goes straight to the
        // end marker; any other type stays in state 16.
        if (source.getRemainingUnits() == 0) {
            switch (source.getScanType()) {
                case 2:
                    state = source.getCurrentScanIndex() < source.getScanCount() ? 17 : 18;
                    break;
                case 3:
                    state = 18;
                    break;
            }
        }
        return true;
    }

    /**
     * Same as the DC loader, but reads the AC table slots.
     */
    private void loadAcTable(byte index, byte[][] buffer, long[] length) {
        buffer[0] = null;
        length[0] = 0;

        if (source.getAcTables()[index & 0xFF] != null) {
            buffer[0] = source.getAcTables()[index & 0xFF];
            length[0] = source.getAcTables()[index & 0xFF].length & 0xFFFFFFFFL;
        }

        state++;
    }

    /**
     * Writes a six-byte FF DD segment with length field 4 and the interval as two big-endian
     * bytes, so 300 gives 01 2C. An interval of 0 emits nothing but still advances state.
     */
    private void emitRestartInterval(byte[][] buffer, long[] length) {
        DebugLog.check(true);
        buffer[0] = null;
        length[0] = 0;

        if (source.getRestartInterval() != 0) {
            source.getHeaderBuffer()[0] = (byte) 0xFF;
            source.getHeaderBuffer()[1] = (byte) 0xDD;
            source.getHeaderBuffer()[2] = 0x00;
            source.getHeaderBuffer()[3] = 0x04;
            source.getHeaderBuffer()[4] = (byte) (source.getRestartInterval() >> 8);
            source.getHeaderBuffer()[5] = (byte) (source.getRestartInterval() & 0xFF);
            length[0] = 6;
            buffer[0] = source.getHeaderBuffer();
        }

        state++;
    }

    /**
     * Writes the FF D9 end-of-image marker; the next state, 19, returns nothing.
     */
    private void emitDnl(byte[][] buffer, long[] length) {
        DebugLog.check(true);
        source.getHeaderBuffer()[0] = (byte) 0xFF;
        source.getHeaderBuffer()[1] = (byte) 0xD9;
        length[0] = 2;
        buffer[0] = source.getHeaderBuffer();
        state++;
    }

    /**
     * Same pattern for the quantization table slots.
     */
    private void loadQuantTable(byte index, byte[][] buffer, long[] length) {
        buffer[0] = null;
        length[0] = 0;

        if (source.getQuantTables()[index & 0xFF] != null) {
            buffer[0] = source.getQuantTables()[index & 0xFF];
            length[0] = source.getQuantTables()[index & 0xFF].length & 0xFFFFFFFFL;
        }

        state++;
    }

    /**
     * Writes FF D0 plus the counter, then wraps the counter at 8: counter 7 writes FF D7 and
     * resets to 0, so markers cycle D0 to D7.
     */
    private void emitRestartMarker(byte[][] buffer, long[] length) {
        DebugLog.check(true);
        source.getHeaderBuffer()[0] = (byte) 0xFF;
        source.getHeaderBuffer()[1] = (byte) (0xD0 + (source.getRestartCounter() & 0xFF));
        source.setRestartCounter((byte) (source.getRestartCounter() + 1));

        if ((source.getRestartCounter() & 0xFF) == 8) {
            source.setRestartCounter((byte) 0);
        }

        length[0] = 2;
        buffer[0] = source.getHeaderBuffer();
        state = 16;
    }

    /**
     * Writes FF plus the source's frame marker, length field 8 plus 3 per component, precision 8,
     * big-endian height and width, the component count, then each component's id, sampling factor
     * and quantization selector starting at the component offset. With 3 components the length
     * field is 17 and 19 bytes go out.
     */
    private void emitFrameHeader(byte[][] buffer, long[] length) {
        // The second check keeps the length within one byte, which allows at most 82 components.
        DebugLog.check(2048 >= 10 + (source.getComponentCount() & 0xFF) * 3);
        DebugLog.check(255 >= 8 + (source.getComponentCount() & 0xFF) * 3);

        source.getHeaderBuffer()[0] = (byte) 0xFF;
        source.getHeaderBuffer()[1] = source.getFrameMarker();
        source.getHeaderBuffer()[2] = 0x00;
        source.getHeaderBuffer()[3] = (byte) (8 + (source.getComponentCount() & 0xFF) * 3);
        source.getHeaderBuffer()[4] = 0x08;
        source.getHeaderBuffer()[5] = (byte) (source.getImageHeight() >> 8);
        source.getHeaderBuffer()[6] = (byte) (source.getImageHeight() & 0xFF);
        source.getHeaderBuffer()[7] = (byte) (source.getImageWidth() >> 8);
        source.getHeaderBuffer()[8] = (byte) (source.getImageWidth() & 0xFF);
        source.getHeaderBuffer()[9] = source.getComponentCount();

        for (byte i = 0; (i & 0xFF) < (source.getComponentCount() & 0xFF); i++) {
            source.getHeaderBuffer()[10 + (i & 0xFF) * 3] = source.getComponentIds()[(source.getComponentOffset() & 0xFF) + (i & 0xFF)];
            source.getHeaderBuffer()[10 + (i & 0xFF) * 3 + 1] = source.getSamplingFactors()[(source.getComponentOffset() & 0xFF) + (i & 0xFF)];
            source.getHeaderBuffer()[10 + (i & 0xFF) * 3 + 2] = source.getQuantSelectors()[(source.getComponentOffset() & 0xFF) + (i & 0xFF)];
        }

        length[0] = (10 + (source.getComponentCount() & 0xFF) * 3) & 0xFFFFFFFFL;
        buffer[0] = source.getHeaderBuffer();
        state++;
    }

    private void emitStartOfImage(byte[][] buffer, long[] length) {
        DebugLog.check(true);
        source.getHeaderBuffer()[0] = (byte) 0xFF;
        source.getHeaderBuffer()[1] = (byte) 0xD8;
        length[0] = 2;
        buffer[0] = source.getHeaderBuffer();
        state++;
    }

    /**
     * Writes FF DA, length field 6 plus 2 per component, the count, each component's id and table
     * selector, then spectral start 0, end 63 and approximation 0. With 3 components the field is
     * 12 and 14 bytes go out.
     */
    private void emitScanHeader(byte[][] buffer, long[] length) {
        // Here the one-byte length allows at most 124 components.
        DebugLog.check(2048 >= 8 + (source.getComponentCount() & 0xFF) * 2);
        DebugLog.check(255 >= 6 + (source.getComponentCount() & 0xFF) * 2);

        source.getHeaderBuffer()[0] = (byte) 0xFF;
        source.getHeaderBuffer()[1] = (byte) 0xDA;
        source.getHeaderBuffer()[2] = 0x00;
        source.getHeaderBuffer()[3] = (byte) (6 + (source.getComponentCount() & 0xFF) * 2);
        source.getHeaderBuffer()[4] = source.getComponentCount();

        for (byte i = 0; (i & 0xFF) < (source.getComponentCount() & 0xFF); i++) {
            source.getHeaderBuffer()[5 + (i & 0xFF) * 2] = source.getScanComponentIds()[(source.getComponentOffset() & 0xFF) + (i & 0xFF)];
            source.getHeaderBuffer()[5 + (i & 0xFF) * 2 + 1] = source.getScanTableSelectors()[(source.getComponentOffset() & 0xFF) + (i & 0xFF)];
        }

        source.getHeaderBuffer()[5 + (source.getComponentCount() & 0xFF) * 2] = 0x00;
        source.getHeaderBuffer()[5 + (source.getComponentCount() & 0xFF) * 2 + 1] = 0x3F;
        source.getHeaderBuffer()[5 + (source.getComponentCount() & 0xFF) * 2 + 2] = 0x00;
        length[0] = (8 + (source.getComponentCount() & 0xFF) * 2) & 0xFFFFFFFFL;
        buffer[0] = source.getHeaderBuffer();
        state++;
    }
}
