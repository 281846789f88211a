/*
 * Decodes pixels whose 16-bit R, G and B samples are differences from the previous pixel. Each
 * channel is kept as a running sum modulo 65536 and written at full 16-bit precision into one long
 * per pixel, with no scaling to 8 bits. The sums are the state shared by the three overrides:
 * convertRow and flushPixels resume from them and store them back, and onRowStart zeroes them.
 * flushPixels walks pixels the same way without writing, so the sums stay correct for pixels
 * decoded afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class AccumulatingRgb48PackedReader extends AbstractBitmapConverter {

    /**
     * Set only when byteOrder equals 18761; any other value reads each sample high byte first.
     */
    private final boolean littleEndian;
    private final int stride;
    // the running channel values
    private int sumR;
    private int sumG;
    private int sumB;

    public AccumulatingRgb48PackedReader(int bitsPerPixel, int width, int height, Rectangle2 fullFrame, int byteOrder) {
        super(bitsPerPixel, width, height, fullFrame.Clone());
        // bitsPerPixel / 8 bytes per pixel; 48 bits gives 6, one 2-byte sample per channel.
        this.stride = bitsPerPixel / 8;
        this.littleEndian = byteOrder == 18761;
    }

    @Override
    protected void convertRow(Object row, final int[] currentDestInd, ByteBuffer2 buffer, int bufferIndex,
            int bufferOffset, int rowPixels) {
        // The row must be a long[] here, holding one packed 64-bit value per pixel.
        final long[] intRow = TypeHelper.cast(row, long[].class);
        int r = sumR;
        int g = sumG;
        int b = sumB;

        final int stride = this.stride;
        final boolean littleEndian = this.littleEndian;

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

            // Wraps like 16-bit arithmetic: 0xFFFF plus 0x0002 becomes 0x0001, so each sum stays
            // within the 16 bits its field in the long allows.
            r = (r + int16_r) & 0xffff;
            g = (g + int16_g) & 0xffff;
            // Because each sum is masked, the fields cannot overlap in the long. Sums of 0x1234,
            // 0x5678 and 0x9ABC pack to 0xFFFF123456789ABC, so adding the parts gives the same
            // result as or-ing them.
            b = (b + int16_b) & 0xffff;

            // opaque 16 bit alpha in the top bits, then 16 bit R, G and B
            intRow[currentDestInd[0]++] = ((0xffffL) << 48) + ((((long) r) << 32)) + ((((long) g) << 16)) + b;
            bufferIndex += stride;
        }

        this.sumR = r;
        this.sumG = g;
        this.sumB = b;
    }

    /**
     * Advances the sums over rowPixels pixels without writing to any row, leaving them as
     * convertRow would for the same bytes.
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
            bufferIndex += stride;
        }

        this.sumR = r;
        this.sumG = g;
        this.sumB = b;
    }

    /**
     * Zeroes the sums so the next decode starts from zero rather than from values carried over
     * from earlier pixels.
     */
    @Override
    protected void onRowStart() {
        // reset channel values
        sumR = 0;
        sumG = 0;
        sumB = 0;
    }
}
