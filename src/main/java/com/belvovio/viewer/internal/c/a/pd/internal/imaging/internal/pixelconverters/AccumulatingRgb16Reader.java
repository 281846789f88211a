/*
 * Decodes pixels whose 16-bit R, G and B samples are differences from the previous pixel. Each
 * channel is rebuilt as a running sum modulo 65536, then written as an opaque 32-bit ARGB int
 * scaled to 8 bits per channel. The three sum fields are the state shared between calls:
 * convertRow and flushPixels both continue from them and store them back, and onRowStart zeroes
 * them. flushPixels advances the sums over pixels without producing output, so later pixels still
 * decode against the right base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * Accumulation RGB 16 bit per channel BE/LE -> 32 bit ARGB
 */
public class AccumulatingRgb16Reader extends AbstractBitmapConverter {

    /**
     * True only when the byteOrder passed in equals 18761; every other value makes the samples be
     * read big-endian.
     */
    private final boolean littleEndian;
    /**
     * Bytes from one pixel to the next, bitsPerPixel / 8. For 48 bits this is 6, exactly the three
     * samples read, and any larger value skips the trailing bytes.
     */
    private final int stride;
    // the running channel values
    private int sumR;
    private int sumG;
    private int sumB;

    public AccumulatingRgb16Reader(int bitsPerPixel, int width, int height, Rectangle2 fullFrame, int byteOrder) {
        super(bitsPerPixel, width, height, fullFrame.Clone());
        this.stride = bitsPerPixel / 8;
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void convertRow(Object row, final int[] currentDestInd, ByteBuffer2 buffer, int bufferIndex,
            int bufferOffset, int rowPixels) {
        // 0-65535 -> 0-255
        final int[] intRow = TypeHelper.cast(row, int[].class);
        // Start from the sums left by the previous call rather than from zero, so a row handed
        // over in several pieces decodes as one sequence.
        int r = sumR;
        int g = sumG;
        int b = sumB;

        final int stride = this.stride;
        final boolean littleEndian = this.littleEndian;

        // 255 / 65535: maps 0-65535 to 0-255
        final float scale = 0.00389105058365758754863813229572f;

        for (int x = 0; x < rowPixels; x++) {
            int int16_r, int16_g, int16_b;
            // Little-endian puts the low byte first: bytes 0x34, 0x12 give 0x1234, while
            // big-endian reads the same bytes as 0x3412.
            if (littleEndian) {
                int16_r = ((buffer.getByte(bufferIndex + 1) & 0xff) << 8) | (buffer.getByte(bufferIndex) & 0xff);
                int16_g = ((buffer.getByte(bufferIndex + 3) & 0xff) << 8) | (buffer.getByte(bufferIndex + 2) & 0xff);
                int16_b = ((buffer.getByte(bufferIndex + 5) & 0xff) << 8) | (buffer.getByte(bufferIndex + 4) & 0xff);
            } else {
                int16_r = ((buffer.getByte(bufferIndex) & 0xff) << 8) | (buffer.getByte(bufferIndex + 1) & 0xff);
                int16_g = ((buffer.getByte(bufferIndex + 2) & 0xff) << 8) | (buffer.getByte(bufferIndex + 3) & 0xff);
                int16_b = ((buffer.getByte(bufferIndex + 4) & 0xff) << 8) | (buffer.getByte(bufferIndex + 5) & 0xff);
            }
            // accumulate modulo 65536
            r = (r + int16_r) & 0xffff;
            // For example a sum of 0xFFF0 plus a sample of 0x0020 gives 0x10010, and the mask
            // keeps 0x0010, so each sum stays within 0 to 65535.
            g = (g + int16_g) & 0xffff;
            b = (b + int16_b) & 0xffff;

            // The running sum, not the raw sample, is scaled: a sum of 32768 gives about 127.5,
            // and adding 0.5 gives about 128.0 before rounding.
            int int8_r = TypeHelper.round((r) * scale + 0.5f);
            int int8_g = TypeHelper.round((g) * scale + 0.5f);
            int int8_b = TypeHelper.round((b) * scale + 0.5f);

            // A full sum of 65535 scales to about 255.0, and the added 0.5 can push the rounded
            // value to 256, so each channel is capped at 255 before packing.
            if (int8_r > 255)
                int8_r = 255;
            if (int8_g > 255)
                int8_g = 255;
            if (int8_b > 255)
                int8_b = 255;

            // currentDestInd is a one-element cursor shared with the caller; it is bumped once per
            // pixel so the caller sees where the next write begins. Alpha is fixed at 255.
            intRow[currentDestInd[0]++] = 255 << 24 | int8_r << 16 | int8_g << 8 | int8_b;
            bufferIndex += stride;
        }
        // keep the running values for the next call
        this.sumR = r;
        this.sumG = g;
        this.sumB = b;
    }

    /**
     * Consumes rowPixels pixels only to carry the running sums forward. Nothing is written, but
     * the sums end exactly as convertRow would leave them for the same bytes.
     */
    @Override
    protected void flushPixels(ByteBuffer2 buffer, int bufferIndex, int bufferOffset, int rowPixels) {
        final boolean littleEndian = this.littleEndian;

        int r = this.sumR;
        int g = this.sumG;
        int b = this.sumB;

        for (int x = 0; x < rowPixels; x++) {
            int int16_r, int16_g, int16_b;
            if (littleEndian) {
                int16_r = ((buffer.getByte(bufferIndex + 1) & 0xff) << 8) | (buffer.getByte(bufferIndex) & 0xff);
                int16_g = ((buffer.getByte(bufferIndex + 3) & 0xff) << 8) | (buffer.getByte(bufferIndex + 2) & 0xff);
                int16_b = ((buffer.getByte(bufferIndex + 5) & 0xff) << 8) | (buffer.getByte(bufferIndex + 4) & 0xff);
            } else {
                int16_r = ((buffer.getByte(bufferIndex) & 0xff) << 8) | (buffer.getByte(bufferIndex + 1) & 0xff);
                int16_g = ((buffer.getByte(bufferIndex + 2) & 0xff) << 8) | (buffer.getByte(bufferIndex + 3) & 0xff);
                int16_b = ((buffer.getByte(bufferIndex + 4) & 0xff) << 8) | (buffer.getByte(bufferIndex + 5) & 0xff);
            }
            // addition
            r = (r + int16_r) & 0xffff;
            g = (g + int16_g) & 0xffff;
            b = (b + int16_b) & 0xffff;
            bufferIndex += this.stride;
        }
        // keep the running values for the next call
        this.sumR = r;
        this.sumG = g;
        this.sumB = b;
    }

    /**
     * Zeroes the sums so the next convertRow or flushPixels call accumulates from zero instead of
     * carrying values over from earlier pixels.
     */
    @Override
    protected void onRowStart() {
        // reset channel values
        this.sumR = 0;
        this.sumG = 0;
        this.sumB = 0;
    }
}
