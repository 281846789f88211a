/*
 * Reads pixels of three 16-bit samples in either byte order and writes opaque 32-bit ARGB. Each
 * sample is mapped to 0-255 on its own by a float multiply, a round and a cap at 255. It keeps no
 * state between pixels or calls, so any pixel decodes on its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * Reading 48 bit RGB image as 32 bit ARGB, scaling each 16 bit channel down to 8 bits with a multiplication.
 */
public class Rgb48ScaledReader extends AbstractBitmapConverter {

    private final int stride;
    /**
     * Set only when byteOrder equals 18761. Any other value reads each sample high byte first, so
     * bytes 0x12, 0x34 give 0x1234.
     */
    private final boolean littleEndian;

    public Rgb48ScaledReader(int bitsPerPixel, int width, int height, Rectangle2 fullFrame, int byteOrder) {
        super(bitsPerPixel, width, height, fullFrame.Clone());
        this.littleEndian = byteOrder == 18761;
        this.stride = bitsPerPixel / 8;
    }

    @Override
    protected void convertRow(Object row, final int[] currentDestInd, ByteBuffer2 buffer, int bufferIndex,
            int bufferOffset, int rowPixels) {
        final int[] intRow = TypeHelper.cast(row, int[].class);
        final boolean littleEndian = this.littleEndian;
        for (int x = 0; x < rowPixels; x++) {
            int int16_r, int16_g, int16_b;
            // Little-endian takes the second byte of each sample as the high one.
            if (littleEndian) {
                int16_r = ((buffer.getByte(bufferIndex + 1) & 0xff) << 8) | (buffer.getByte(bufferIndex) & 0xff);
                int16_g = ((buffer.getByte(bufferIndex + 3) & 0xff) << 8) | (buffer.getByte(bufferIndex + 2) & 0xff);
                int16_b = ((buffer.getByte(bufferIndex + 5) & 0xff) << 8) | (buffer.getByte(bufferIndex + 4) & 0xff);
            } else {
                int16_r = ((buffer.getByte(bufferIndex) & 0xff) << 8) | (buffer.getByte(bufferIndex + 1) & 0xff);
                int16_g = ((buffer.getByte(bufferIndex + 2) & 0xff) << 8) | (buffer.getByte(bufferIndex + 3) & 0xff);
                int16_b = ((buffer.getByte(bufferIndex + 4) & 0xff) << 8) | (buffer.getByte(bufferIndex + 5) & 0xff);
            }

            // 255 / 65535: maps 0-65535 to 0-255
            final float scale = 0.00389105058365758754863813229572f;

            // A sample of 32768 scales to about 127.5, and adding 0.5 gives about 128.0 before
            // rounding.
            int r = TypeHelper.round(int16_r * scale + 0.5f);
            int g = TypeHelper.round(int16_g * scale + 0.5f);
            int b = TypeHelper.round(int16_b * scale + 0.5f);

            // At 65535 the product is about 255.0, and the added 0.5 can round to 256, so each
            // channel is capped at 255.
            if (r > 255)
                r = 255;
            if (g > 255)
                g = 255;
            if (b > 255)
                b = 255;

            intRow[currentDestInd[0]++] = 255 << 24 | r << 16 | g << 8 | b;
            // Advances by bitsPerPixel / 8; with 64 bits per pixel the two bytes after blue are
            // skipped.
            bufferIndex += this.stride;
        }
    }
}
