/*
 * Undoes the PNG Sub filter on Lab pixels before the inherited Lab to ARGB conversion, keeping
 * running sums for three channels across calls within a row. The first sum is unsigned and
 * rescaled to about 0..100 as lightness, while the second and third are held as signed bytes so
 * they reach labToArgb in -128..127. onRowStart zeroes the sums and onRowChunk advances them over
 * pixels that produce no output.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 *  Cast data from the source pixel format of Lab into RGB format with PNG-defined Sub pre-filtering.
 */
public class LabToRgbSubFilterConverter extends LabToRgbConverter {
    /**
     * Running Sub-filter sums of the first, second and third byte of each pixel.
     */
    private byte redAcc;
    private byte greenAcc;
    private byte blueAcc;

    public LabToRgbSubFilterConverter(int bitsPerPixel, int inputRasterWidth, int initialStreamLength, Rectangle2 sourceDecodedImageRectangle) {
        super(bitsPerPixel, inputRasterWidth, initialStreamLength, sourceDecodedImageRectangle.copy());
    }

    @Override
    protected void decodePixels(Object buffer, int[] outCount, ByteBuffer2 rowBytes, int startingIndex, int rowIndex, int rectWidth) {
        final int[] cbuf = TypeHelper.cast(buffer, int[].class);

        int x = redAcc & 0xFF;
        byte y = greenAcc;
        byte z = blueAcc;

        for (int i = 0; i < rectWidth; i++) {
            x = (x + (rowBytes.getByte(startingIndex) & 0xFF)) & 0xFF;
            // Unlike the base class, the row buffer is left unchanged; only the local lightness is
            // rescaled.
            byte lightness = TypeHelper.toByte(0.5 + 100.0 * x / 255.0);

            // Byte addition wraps modulo 256 just like the masked int sums, so both keep the same
            // low eight bits.
            y += rowBytes.getByte(startingIndex + 1) & 0xFF;
            z += rowBytes.getByte(startingIndex + 2) & 0xFF;

            int color = super.labToArgb(lightness, y, z);
            cbuf[outCount[0]++] = color;

            startingIndex += bytesPerPixel;
        }

        // Store the last pixel's values so the next call in the row resumes from them.
        redAcc = (byte) x;
        greenAcc = y;
        blueAcc = z;
    }

    @Override
    protected void onRowStart() {
        redAcc = 0;
        greenAcc = 0;
        blueAcc = 0;
    }

    @Override
    protected void onRowChunk(ByteBuffer2 rowBytes, int startingIndex, int rowIndex, int rectWidth) {
        int x = redAcc & 0xFF;
        // Summed unsigned here; storing back as bytes gives the same bits decodePixels would
        // leave.
        int y = greenAcc & 0xFF;
        int z = blueAcc & 0xFF;

        for (int i = 0; i < rectWidth; i++) {
            x = (x + (rowBytes.getByte(startingIndex) & 0xFF)) & 0xFF;
            y = (y + (rowBytes.getByte(startingIndex + 1) & 0xFF)) & 0xFF;
            z = (z + (rowBytes.getByte(startingIndex + 2) & 0xFF)) & 0xFF;

            startingIndex += bytesPerPixel;
        }

        redAcc = (byte) x;
        greenAcc = (byte) y;
        blueAcc = (byte) z;
    }
}
