/*
 * Streams an encoded JPEG one segment at a time. Each advance runs a step machine that walks from
 * the start-of-image marker through the Huffman table slots, the restart interval, and the frame
 * and scan headers, then through scan data with restart markers in between, to the end-of-image
 * marker. Every step fills a one-element buffer array and a byte count. A step with nothing to
 * emit leaves the count at zero, so the loop moves on to the next step. The JpegEncoder built in
 * the constructor supplies the table bytes, header buffer, component parameters and compressed
 * data. advance publishes the chosen segment through the inherited data, length and position
 * fields.
 */
package com.belvovio.viewer.internal.core.base.render.common.jpegstream;

import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.jpeg8.JpegReader;
import com.belvovio.viewer.internal.core.base.render.common.options.TiffOptions;

/// Supplies the encoded JPEG stream one segment at a time
public class JpegOutputStream extends JpegReader {
    /**
     * Supplies every array and value the steps emit, including the header array they write into.
     */
    private final JpegEncoder encoder;
    /**
     * Index of the next segment to emit, from 0 to 18. It starts at 0, so the first advance yields
     * the start-of-image marker. Steps 16 and 17 alternate while scan data is split by restart
     * markers.
     */
    private int step;

    public JpegOutputStream(SubRangeStream stream, TiffOptions options, int width, int height, int depth, int colors,
            long[][] data) {
        super(stream);

        // The encoder reads from the same sub-range stream and is prepared before any advance asks
        // it for tables or data.
        this.encoder = new JpegEncoder(stream, options, width, height, depth, colors, data);
        this.encoder.prepare();
    }

    @Override
    public boolean advance() {
        // The one-element arrays act as out parameters for the segment and its byte count.
        long bytes = 0;
        byte[][] segment = new byte[][]{null};
        long[] count = new long[]{bytes};
        this.runStateMachine(segment, count);
        byte[] newBuffer = segment[0];
        bytes = count[0];
        // A zero count comes only from emitScanData finding no more data, so the reader reports
        // the end by setting length 0 and returning false.
        if (bytes <= 0) {
            this.length = 0;
            return false;
        }

        // The segment array is exposed directly, the count is narrowed to int, and reading starts
        // from its first byte.
        this.data = newBuffer;
        this.length = (int) bytes;
        this.position = 0;

        return true;
    }

    /**
     * Clears the outputs, then runs steps until one yields a nonzero count. Steps that emit
     * nothing still move step forward, and the loop continues. For example, with a restart
     * interval of 0, the call after the last table segment passes through step 13 with zero bytes
     * and returns the frame header from step 14.
     */
    private void runStateMachine(byte[][] newBuffer, long[] bytes) {
        newBuffer[0] = null;
        bytes[0] = 0;

        do {
            // The assert keeps step within the 19 cases; any other value would match no case.
            Diagnostics.assertTrue(this.step <= 18);

            switch (this.step) {
                case 0:
                    this.emitStartOfImage(newBuffer, bytes);
                    break;
                case 1:
                    this.loadHuffmanTableC((byte) 0, newBuffer, bytes);
                    break;
                case 2:
                    this.loadHuffmanTableC((byte) 1, newBuffer, bytes);
                    break;
                case 3:
                    this.loadHuffmanTableC((byte) 2, newBuffer, bytes);
                    break;
                case 4:
                    this.loadHuffmanTableC((byte) 3, newBuffer, bytes);
                    break;
                case 5:
                    this.loadHuffmanTableB((byte) 0, newBuffer, bytes);
                    break;
                case 6:
                    this.loadHuffmanTableB((byte) 1, newBuffer, bytes);
                    break;
                case 7:
                    this.loadHuffmanTableB((byte) 2, newBuffer, bytes);
                    break;
                case 8:
                    this.loadHuffmanTableB((byte) 3, newBuffer, bytes);
                    break;
                case 9:
                    this.loadHuffmanTableA((byte) 0, newBuffer, bytes);
                    break;
                case 10:
                    this.loadHuffmanTableA((byte) 1, newBuffer, bytes);
                    break;
                case 11:
                    this.loadHuffmanTableA((byte) 2, newBuffer, bytes);
                    break;
                case 12:
                    this.loadHuffmanTableA((byte) 3, newBuffer, bytes);
                    break;
                case 13:
                    this.emitRestartInterval(newBuffer, bytes);
                    break;
                case 14:
                    this.emitFrameHeader(newBuffer, bytes);
                    break;
                case 15:
                    this.emitScanHeader(newBuffer, bytes);
                    break;
                case 16:
                    // This is the only exit with a zero count: when the encoder has no more data,
                    // the call returns and advance ends the stream.
                    if (!this.emitScanData(newBuffer, bytes)) {
                        return;
                    }
                    break;
                case 17:
                    this.emitRestartMarker(newBuffer, bytes);
                    break;
                case 18:
                    this.emitEndOfImage(newBuffer, bytes);
                    break;
            }
        }

        while (bytes[0] == 0);
    }

    /// Load HuffA segment into output buffer
    private void loadHuffmanTableA(byte table, byte[][] newBuffer, long[] bytes) {
        newBuffer[0] = null;
        bytes[0] = 0;

        // table & 0xFF selects slot 0 to 3. A null slot emits nothing, but step still advances, so
        // the machine moves to the next slot.
        if (this.encoder.getHuffmanTableA()[table & 0xFF] != null) {
            newBuffer[0] = this.encoder.getHuffmanTableA()[table & 0xFF];
            // The whole stored array is the segment; the mask only widens its int length to a
            // nonnegative long.
            bytes[0] = this.encoder.getHuffmanTableA()[table & 0xFF].length & 0xFFFFFFFFL;
        }

        this.step++;
    }

    /// Write the image data stream into the output buffer
    private boolean emitScanData(byte[][] newBuffer, long[] bytes) {
        newBuffer[0] = null;
        bytes[0] = 0;

        // With nothing buffered, the encoder is asked for more. If it has none, false is returned
        // with a zero count; otherwise the assert requires that new bytes are now buffered.
        if (this.encoder.getRemaining() == 0) {
            if (!this.encoder.hasMoreData()) {
                return false;
            }

            Diagnostics.assertTrue(this.encoder.getRemaining() > 0);
        }

        // All remaining bytes go out together as one segment.
        bytes[0] = this.encoder.getRemaining();

        // At offset 0 the encoder's buffer itself is handed out without copying. Otherwise the
        // remaining bytes from offset onward are copied into a new array of exactly that size; for
        // example, offset 100 and remaining 400 copy indexes 100 to 499.
        if (this.encoder.getOffset() == 0) {
            newBuffer[0] = this.encoder.getBuffer();
        } else {
            newBuffer[0] = new byte[(int) bytes[0]];
            ArrayCopier.copy(this.encoder.getBuffer(), this.encoder.getOffset(), newBuffer[0], 0, (int) bytes[0]);
        }

        this.encoder.consume(0);
        // Once no blocks are pending, mode 2 goes to a restart marker (step 17) while currentIndex
        // is below limitIndex, and to end of image otherwise. Mode 3 goes straight to end of
        // image. Any other mode keeps step at 16 for more data.
        if (this.encoder.getPendingBlocks() == 0) {
            switch (this.encoder.getMode()) {
                case 2:
                    if (this.encoder.getCurrentIndex() < this.encoder.getLimitIndex()) {
                        this.step = 17;
                    } else {
                        this.step = 18;
                    }
                    break;
                case 3:
                    this.step = 18;
                    break;
            }
        }
        return true;
    }

    /// Load HuffB segment into output buffer
    private void loadHuffmanTableB(byte table, byte[][] newBuffer, long[] bytes) {
        newBuffer[0] = null;
        bytes[0] = 0;

        if (this.encoder.getHuffmanTableB()[table & 0xFF] != null) {
            newBuffer[0] = this.encoder.getHuffmanTableB()[table & 0xFF];
            bytes[0] = this.encoder.getHuffmanTableB()[table & 0xFF].length & 0xFFFFFFFFL;
        }

        this.step++;
    }

    /// Write the Restart Interval segment into the output buffer
    private void emitRestartInterval(byte[][] newBuffer, long[] bytes) {
        Diagnostics.assertTrue(true);
        newBuffer[0] = null;
        bytes[0] = 0;

        // A zero interval emits nothing, so the segment is skipped. Otherwise the six bytes are
        // the DRI marker FF DD, a length of 4, and the interval in big-endian order; an interval
        // of 300 writes 01 2C.
        if (this.encoder.getRestartInterval() != 0) {
            this.encoder.getHeader()[0] = (byte) 0xff;
            this.encoder.getHeader()[1] = (byte) 0xdd;
            this.encoder.getHeader()[2] = 0;
            this.encoder.getHeader()[3] = 4;
            this.encoder.getHeader()[4] = (byte) (this.encoder.getRestartInterval() >> 8);
            this.encoder.getHeader()[5] = (byte) (this.encoder.getRestartInterval() & 0xff);

            bytes[0] = 6;
            newBuffer[0] = this.encoder.getHeader();
        }

        this.step++;
    }

    /// Write the End Of Image segment into the output buffer
    private void emitEndOfImage(byte[][] newBuffer, long[] bytes) {
        Diagnostics.assertTrue(true);

        this.encoder.getHeader()[0] = (byte) 0xff;
        this.encoder.getHeader()[1] = (byte) 0xd9;

        // The marker FF D9 is two bytes. step is not advanced here, so it stays at 18.
        bytes[0] = 2;
        newBuffer[0] = this.encoder.getHeader();
    }

    /// Load HuffC segment into output buffer
    private void loadHuffmanTableC(byte table, byte[][] newBuffer, long[] bytes) {
        newBuffer[0] = null;
        bytes[0] = 0;

        // Steps 1 to 12 read the slots in this order: table C slots 0 to 3, then B slots 0 to 3,
        // then A slots 0 to 3.
        if (this.encoder.getHuffmanTableC()[table & 0xFF] != null) {
            newBuffer[0] = this.encoder.getHuffmanTableC()[table & 0xFF];
            bytes[0] = this.encoder.getHuffmanTableC()[table & 0xFF].length & 0xFFFFFFFFL;
        }

        this.step++;
    }

    /// Write the Restart Marker segment into the output buffer
    private void emitRestartMarker(byte[][] newBuffer, long[] bytes) {
        Diagnostics.assertTrue(true);

        this.encoder.getHeader()[0] = (byte) 0xff;
        // Restart markers cycle from FF D0 to FF D7. The index is incremented after use and reset
        // to 0 when it reaches 8, so the ninth marker is FF D0 again.
        this.encoder.getHeader()[1] = (byte) (0xd0 + (this.encoder.getMarkerIndex() & 0xFF));

        this.encoder.setMarkerIndex((byte) (this.encoder.getMarkerIndex() + 1));

        if ((this.encoder.getMarkerIndex() & 0xFF) == 8) {
            this.encoder.setMarkerIndex((byte) 0);
        }

        bytes[0] = 2;
        newBuffer[0] = this.encoder.getHeader();

        // Going back to step 16 resumes scan data after each marker.
        this.step = 16;
    }

    /// Write the frame header segment into the output buffer
    private void emitFrameHeader(byte[][] newBuffer, long[] bytes) {
        // The segment is 10 + 3n bytes for n components. The asserts keep it within 2048 and keep
        // the length field 8 + 3n within 255, since only its low byte is written at index 3 while
        // index 2 is zero.
        Diagnostics
                .assertTrue(2048 >= 10 + (this.encoder.getComponentCount() & 0xFF) * 3);
        Diagnostics
                .assertTrue(255 >= 8 + (this.encoder.getComponentCount() & 0xFF) * 3);

        // Write out Frame Header
        this.encoder.getHeader()[0] = (byte) 0xff;
        // The second marker byte is taken from getPrecision.
        this.encoder.getHeader()[1] = this.encoder.getPrecision();

        this.encoder.getHeader()[2] = 0;
        this.encoder.getHeader()[3] = (byte) (8 + (this.encoder.getComponentCount() & 0xFF) * 3);
        // Sample precision of 8 bits per the JPEG frame header layout.
        this.encoder.getHeader()[4] = 8;

        // Height and width are written as 16-bit big-endian values.
        this.encoder.getHeader()[5] = (byte) (this.encoder.getHeight() >> 8);
        this.encoder.getHeader()[6] = (byte) (this.encoder.getHeight() & 0xff);
        this.encoder.getHeader()[7] = (byte) (this.encoder.getWidth() >> 8);
        this.encoder.getHeader()[8] = (byte) (this.encoder.getWidth() & 0xff);

        this.encoder.getHeader()[9] = this.encoder.getComponentCount();

        // Each component takes three bytes starting at index 10: its id, sampling factors and
        // quantization selector. All three are read from the encoder arrays starting at
        // getComponentBase, so 3 components fill indexes 10 to 18.
        for (byte i = 0; (i & 0xFF) < (this.encoder.getComponentCount() & 0xFF); i++) {
            this.encoder.getHeader()[10 + (i & 0xFF) * 3] = this.encoder.getComponentIds()[(this.encoder.getComponentBase() & 0xFF)
                    + (i & 0xFF)];
            this.encoder.getHeader()[10 + (i & 0xFF) * 3 + 1] = this.encoder
                    .getSamplingFactors()[(this.encoder.getComponentBase() & 0xFF) + (i & 0xFF)];
            this.encoder.getHeader()[10 + (i & 0xFF) * 3 + 2] = this.encoder
                    .getQuantSelectors()[(this.encoder.getComponentBase() & 0xFF) + (i & 0xFF)];
        }

        // For 3 components this is 19 bytes, with a length field of 17.
        bytes[0] = (10 + (this.encoder.getComponentCount() & 0xFF) * 3) & 0xFFFFFFFFL;
        newBuffer[0] = this.encoder.getHeader();
        this.step++;
    }

    /// Write the Start Of Image segment into the output buffer
    private void emitStartOfImage(byte[][] newBuffer, long[] bytes) {
        Diagnostics.assertTrue(true);
        this.encoder.getHeader()[0] = (byte) 0xff;
        this.encoder.getHeader()[1] = (byte) 0xd8;

        // The two bytes FF D8 always form the first segment, since step starts at 0.
        bytes[0] = 2;
        newBuffer[0] = this.encoder.getHeader();

        this.step++;
    }

    /// Write the scan header segment into the output buffer
    private void emitScanHeader(byte[][] newBuffer, long[] bytes) {
        // The segment is 8 + 2n bytes with a length field of 6 + 2n. The asserts bound both in the
        // same way as for the frame header.
        Diagnostics
                .assertTrue(2048 >= 8 + (this.encoder.getComponentCount() & 0xFF) * 2);
        Diagnostics.assertTrue(255 >= 6 + (this.encoder.getComponentCount() & 0xFF) * 2);

        // Write out Scan Header
        this.encoder.getHeader()[0] = (byte) 0xff;
        this.encoder.getHeader()[1] = (byte) 0xda;

        this.encoder.getHeader()[2] = 0;
        this.encoder.getHeader()[3] = (byte) (6 + (this.encoder.getComponentCount() & 0xFF) * 2);
        this.encoder.getHeader()[4] = this.encoder.getComponentCount();

        // Each component takes two bytes starting at index 5, read from the DC and AC selector
        // arrays at getComponentBase plus the component number.
        for (byte i = 0; (i & 0xFF) < (this.encoder.getComponentCount() & 0xFF); i++) {
            this.encoder.getHeader()[5 + (i & 0xFF) * 2] = this.encoder.getDcSelectors()[(this.encoder
                    .getComponentBase() & 0xFF) + (i & 0xFF)];
            this.encoder.getHeader()[5 + (i & 0xFF) * 2 + 1] = this.encoder
                    .getAcSelectors()[(this.encoder.getComponentBase() & 0xFF) + (i & 0xFF)];
        }

        // The last three bytes are spectral start 0, spectral end 63 and successive approximation
        // 0, so one scan covers all 64 coefficients. With 3 components these bytes land at indexes
        // 11 to 13, and the segment is 14 bytes.
        this.encoder.getHeader()[5 + (this.encoder.getComponentCount() & 0xFF) * 2] = 0;
        this.encoder.getHeader()[5 + (this.encoder.getComponentCount() & 0xFF) * 2 + 1] = 63;
        this.encoder.getHeader()[5 + (this.encoder.getComponentCount() & 0xFF) * 2 + 2] = 0;

        bytes[0] = (8 + (this.encoder.getComponentCount() & 0xFF) * 2) & 0xFFFFFFFFL;
        newBuffer[0] = this.encoder.getHeader();

        this.step++;
    }
}
