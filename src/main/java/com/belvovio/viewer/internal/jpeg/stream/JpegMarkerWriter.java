/*
 * Produces a JPEG byte stream one segment per fill call by walking a fixed step sequence. The
 * steps are start-of-image, entries 0 to 3 of three table arrays held in JpegEncoderState, an
 * optional restart-interval segment, the frame and scan headers, then payload chunks interleaved
 * with restart markers, and finally the end marker. Marker and header bytes are built in the
 * state's shared header buffer, while payload comes from the state's data buffer. Steps with
 * nothing to emit give zero length and are skipped, so fill either hands SegmentReader a non-empty
 * buffer or reports that the data has run out.
 */
package com.belvovio.viewer.internal.jpeg.stream;

import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ArrayCopy;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.jpeg10.SegmentReader;

public class JpegMarkerWriter extends SegmentReader {

    /**
     * Shared by all steps; it is built and initialized in the constructor, so fill needs no
     * separate setup call.
     */
    private final JpegEncoderState state;
    /**
     * Next step, 0 to 18. It starts at 0 and most steps add one, but the payload and
     * restart-marker steps set it directly to cycle between 16 and 17.
     */
    private int step;

    public JpegMarkerWriter(OffsetStream stream, TiffOptions2 tiffOptions, int width, int height, int restartInterval,
                            int rowInterleaveCount, long[][] huffmanTables) {
        super(stream);
        state = new JpegEncoderState(stream, tiffOptions, width, height, restartInterval, rowInterleaveCount, huffmanTables);
        state.initialize();
    }

    /**
     * Exposes the next non-empty segment as the reader's buffer from position 0. A length of zero
     * or less comes only from the payload step finding no more data, and then available is cleared
     * and false returned. Header segments reuse one buffer, so a later header step overwrites
     * bytes returned earlier.
     */
    @Override
    public boolean fill() {
        // One-element arrays serve as out-parameters so each step can return both a byte array and
        // its length.
        byte[][] segment = new byte[][]{null};
        long[] length = new long[]{0};
        runStateMachine(segment, length);
        if ((length[0]) <= 0) {
            this.available = 0;
            return false;
        } else {
            this.buffer = segment[0];
            this.available = (int) length[0];
            this.bufferPos = 0;
            return true;
        }
    }

    // Advances through the marker/segment steps until one produces data.
    private void runStateMachine(byte[][] segment, long[] length) {
        // Repeats until some step reports a nonzero length. Null table entries and a zero restart
        // interval emit nothing but still advance the step, so the loop simply tries the next one.
        // The only early exit is the payload step running out of data, which leaves the length at
        // 0 for fill to see.
        segment[0] = null;
        length[0] = 0;
        do {
            DiagnosticLog.check(step <= 18);
            switch (step) {
                case 0:
                    writeStartMarker(segment, length);
                    break;
                case 1:
                    emitTableC((byte) 0, segment, length);
                    break;
                case 2:
                    emitTableC((byte) 1, segment, length);
                    break;
                case 3:
                    emitTableC((byte) 2, segment, length);
                    break;
                case 4:
                    emitTableC((byte) 3, segment, length);
                    break;
                case 5:
                    emitTableB((byte) 0, segment, length);
                    break;
                case 6:
                    emitTableB((byte) 1, segment, length);
                    break;
                case 7:
                    emitTableB((byte) 2, segment, length);
                    break;
                case 8:
                    emitTableB((byte) 3, segment, length);
                    break;
                case 9:
                    emitTableA((byte) 0, segment, length);
                    break;
                case 10:
                    emitTableA((byte) 1, segment, length);
                    break;
                case 11:
                    emitTableA((byte) 2, segment, length);
                    break;
                case 12:
                    emitTableA((byte) 3, segment, length);
                    break;
                case 13:
                    writeRestartInterval(segment, length);
                    break;
                case 14:
                    writeScanHeader(segment, length);
                    break;
                case 15:
                    writeScanStart(segment, length);
                    break;
                case 16:
                    if (!emitPayload(segment, length))
                        return;
                    break;
                case 17:
                    writeRestartMarker(segment, length);
                    break;
                case 18:
                    writeEndMarker(segment, length);
                    break;
            }
        } while (length[0] == 0);
    }

    /**
     * Emits entry tableIndex of table array A as one whole segment, or nothing if that entry is
     * null. The step advances either way, so after index 3 at step 12 the restart-interval step
     * follows.
     */
    private void emitTableA(byte tableIndex, byte[][] segment, long[] length) {
        segment[0] = null;
        length[0] = 0;
        if (state.getTableA()[tableIndex & 0xFF] != null) {
            segment[0] = state.getTableA()[tableIndex & 0xFF];
            length[0] = ((long) state.getTableA()[tableIndex & 0xFF].length) & 0xFFFFFFFFL;
        }
        ++step;
    }

    /**
     * Returns false only when nothing is pending and hasMoreData reports no further data;
     * otherwise it returns all pending bytes as one segment.
     */
    private boolean emitPayload(byte[][] segment, long[] length) {
        segment[0] = null;
        length[0] = 0;
        if (state.getRemaining() == 0) {
            if (!state.hasMoreData())
                return false;
            DiagnosticLog.check(state.getRemaining() > 0);
        }

        length[0] = state.getRemaining();
        // With offset 0, the state's buffer is passed on without a copy. Otherwise the bytes from
        // the offset are copied into a new array so the segment starts at index 0, matching the
        // bufferPos of 0 set by fill.
        if (state.getBufferOffset() == 0) {
            segment[0] = state.getBuffer();
        } else {
            segment[0] = new byte[(int) length[0]];
            ArrayCopy.blockCopy(state.getBuffer(), state.getBufferOffset(), segment[0], 0, (int) length[0]);
        }

        state.advance(0);
        // When nothing is pending, mode 2 moves to a restart marker while current is below limit
        // and to the end marker otherwise, and mode 3 moves straight to the end marker. Any other
        // mode keeps step at 16, so the next fill returns more payload. The chosen marker is
        // written on the following fill, after this chunk.
        if (state.getPendingLength() == 0) {
            switch (state.getMode()) {
                case 2:
                    if (state.getCurrent() < state.getLimit())
                        step = 17;
                    else
                        step = 18;
                    break;
                case 3:
                    step = 18;
                    break;
            }
        }
        return true;
    }

    /**
     * Same as emitTableA, but for table array B at steps 5 to 8.
     */
    private void emitTableB(byte tableIndex, byte[][] segment, long[] length) {
        segment[0] = null;
        length[0] = 0;
        if (state.getTableB()[tableIndex & 0xFF] != null) {
            segment[0] = state.getTableB()[tableIndex & 0xFF];
            length[0] = ((long) state.getTableB()[tableIndex & 0xFF].length) & 0xFFFFFFFFL;
        }
        ++step;
    }

    /**
     * Writes the six-byte define-restart-interval segment only for a nonzero interval, stored
     * big-endian; for example, 300 becomes 0x01, 0x2C. For 0 it emits nothing and the loop goes on
     * to the frame header.
     */
    private void writeRestartInterval(byte[][] segment, long[] length) {
        DiagnosticLog.check(true);
        segment[0] = null;
        length[0] = 0;
        if (state.getRestartInterval() != 0) {
            state.getHeaderBuffer()[0] = (byte) 0xff;    // Define-restart-interval marker
            state.getHeaderBuffer()[1] = (byte) 0xdd;
            state.getHeaderBuffer()[2] = 0;            // Marker length
            state.getHeaderBuffer()[3] = (byte) 4;
            state.getHeaderBuffer()[4] = (byte) (state.getRestartInterval() >> 8);        // Restart interval
            state.getHeaderBuffer()[5] = (byte) (state.getRestartInterval() & 0xff);
            length[0] = 6;
            segment[0] = state.getHeaderBuffer();
        }
        ++step;
    }

    private void writeEndMarker(byte[][] segment, long[] length) {
        DiagnosticLog.check(true);
        state.getHeaderBuffer()[0] = (byte) 0xff;    // End marker
        state.getHeaderBuffer()[1] = (byte) 0xd9;
        length[0] = 2;
        segment[0] = state.getHeaderBuffer();
    }

    /**
     * Same as emitTableA, but for table array C, the first tables written, at steps 1 to 4.
     */
    private void emitTableC(byte tableIndex, byte[][] segment, long[] length) {
        segment[0] = null;
        length[0] = 0;
        if (state.getTableC()[tableIndex & 0xFF] != null) {
            segment[0] = state.getTableC()[tableIndex & 0xFF];
            length[0] = ((long) state.getTableC()[tableIndex & 0xFF].length) & 0xFFFFFFFFL;
        }
        ++step;
    }

    /**
     * Writes 0xFFD0 plus the counter, then bumps the counter so it cycles through 0 to 7; for
     * example, counter 7 writes 0xFFD7 and resets to 0. Setting step back to 16 resumes payload on
     * the next fill.
     */
    private void writeRestartMarker(byte[][] segment, long[] length) {
        DiagnosticLog.check(true);
        state.getHeaderBuffer()[0] = (byte) 0xff;    // Restart marker
        state.getHeaderBuffer()[1] = (byte) (0xd0 + (state.getRestartCounter() & 0xff));

        state.setRestartCounter((byte) (state.getRestartCounter() + 1));
        if ((state.getRestartCounter() & 0xff) == 8)
            state.setRestartCounter((byte) 0);

        length[0] = 2;
        segment[0] = state.getHeaderBuffer();
        step = 16;
    }

    /**
     * Builds the frame header: marker, a length field whose high byte is 0, precision 8, 16-bit
     * height and width, the component count, then three bytes per component read from the state
     * arrays starting at componentOffset. The checks keep the length within the 255 that byte 3
     * can hold, which caps the count at 82. Example: three components give a length field of 17
     * and a 19-byte segment.
     */
    private void writeScanHeader(byte[][] segment, long[] length) {
        DiagnosticLog.check(2048 >= 10 + (state.getComponentCount() & 0xff) * 3);
        DiagnosticLog.check(255 >= 8 + (state.getComponentCount() & 0xff) * 3);
        state.getHeaderBuffer()[0] = (byte) 0xff;    // Start marker
        state.getHeaderBuffer()[1] = state.getFrameMarker();        // Start-of-frame marker
        state.getHeaderBuffer()[2] = 0;            // Marker length
        state.getHeaderBuffer()[3] = (byte) (8 + (state.getComponentCount() & 0xff) * 3);
        state.getHeaderBuffer()[4] = 8;            // Sample precision
        // Height and width are big-endian 16-bit values. Higher bits are dropped.
        state.getHeaderBuffer()[5] = (byte) (state.getFrameHeight() >> 8);
        state.getHeaderBuffer()[6] = (byte) (state.getFrameHeight() & 0xff);
        state.getHeaderBuffer()[7] = (byte) (state.getFrameWidth() >> 8);
        state.getHeaderBuffer()[8] = (byte) (state.getFrameWidth() & 0xff);
        state.getHeaderBuffer()[9] = state.getComponentCount();    // Component count
        for (byte index = 0; (index & 0xff) < (state.getComponentCount() & 0xff); ++index) {
            state.getHeaderBuffer()[10 + (index & 0xff) * 3] = state.getComponentIds()[(state.getComponentOffset() & 0xff) + (index & 0xff)];    // Component Id
            state.getHeaderBuffer()[10 + (index & 0xff) * 3 + 1] = state.getSamplingFactors()[(state.getComponentOffset() & 0xff) + (index & 0xff)]; // Sampling factors
            state.getHeaderBuffer()[10 + (index & 0xff) * 3 + 2] = state.getQuantSelectors()[(state.getComponentOffset() & 0xff) + (index & 0xff)];    // Quantization table selector
        }
        // The segment size is the length field's value plus the two marker bytes.
        length[0] = 10 + ((long) (state.getComponentCount() & 0xff) * 3) & 0xFFFFFFFFL;
        segment[0] = state.getHeaderBuffer();
        ++step;
    }

    private void writeStartMarker(byte[][] segment, long[] length) {
        DiagnosticLog.check(true);
        state.getHeaderBuffer()[0] = (byte) 0xff;    // Start-of-image marker
        state.getHeaderBuffer()[1] = (byte) 0xd8;
        length[0] = 2;
        segment[0] = state.getHeaderBuffer();
        ++step;
    }

    /**
     * Builds the scan header: a length field of 6 plus 2 per component, the count, a DC and an AC
     * selector byte per component from componentOffset onward, then three fixed bytes. The
     * one-byte length caps the count at 124. Example: three components give a length field of 12
     * and a 14-byte segment.
     */
    private void writeScanStart(byte[][] segment, long[] length) {
        DiagnosticLog.check(2048 >= 8 + (state.getComponentCount() & 0xff) * 2);
        DiagnosticLog.check(255 >= 6 + (state.getComponentCount() & 0xff) * 2);
        state.getHeaderBuffer()[0] = (byte) 0xff;    // Start marker of scan
        state.getHeaderBuffer()[1] = (byte) 0xda;    // Marker id
        state.getHeaderBuffer()[2] = 0;            // Marker length
        state.getHeaderBuffer()[3] = (byte) (6 + (state.getComponentCount() & 0xff) * 2);
        state.getHeaderBuffer()[4] = state.getComponentCount();    // Component count
        for (byte index = 0; (index & 0xff) < (state.getComponentCount() & 0xff); ++index) {
            state.getHeaderBuffer()[5 + (index & 0xff) * 2] = state.getDcSelectors()[(state.getComponentOffset() & 0xff) + (index & 0xff)];    // DC table selector
            state.getHeaderBuffer()[5 + (index & 0xff) * 2 + 1] = state.getAcSelectors()[(state.getComponentOffset() & 0xff) + (index & 0xff)];    // AC table selector
        }
        state.getHeaderBuffer()[5 + (state.getComponentCount() & 0xff) * 2] = 0;                // Spectral selection and successive approximation
        state.getHeaderBuffer()[5 + (state.getComponentCount() & 0xff) * 2 + 1] = 0x3f;
        state.getHeaderBuffer()[5 + (state.getComponentCount() & 0xff) * 2 + 2] = 0;
        length[0] = 8 + ((long) (state.getComponentCount() & 0xff) * 2) & 0xFFFFFFFFL;
        segment[0] = state.getHeaderBuffer();
        ++step;
    }
}
