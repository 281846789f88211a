/*
 * Undoes the PNG Sub filter on five-byte premultiplied pixels before converting them as the base
 * class does, so each output depends on every earlier pixel in the row. Five byte fields carry
 * running sums across calls; onRowStart zeroes them and onRowChunk advances all five over pixels
 * that produce no output. With a profile only the first four sums are updated and packed high to
 * low; without one the fifth byte is summed as alpha and divides the color terms. Pixels have to
 * reach these methods in row order, since a skipped pixel leaves every later sum wrong.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 *  Cast data from the source pixel format of premultiplied CMYKA into ARGB format with PNG-defined Sub pre-filtering.
 */
public class PremultipliedArgbSubFilterConverter extends PremultipliedArgbConverter {
    /**
     * Running sums of bytes 0 to 3; alphaAcc holds the fourth byte, which the conversion uses as
     * k.
     */
    private byte redAcc;
    private byte greenAcc;
    private byte blueAcc;
    private byte alphaAcc;
    /**
     * Running sum of the fifth byte, the alpha divisor; decodePixels updates it only on the
     * no-profile path.
     */
    private byte premultipliedAlphaAcc;
    /**
     * Non-null selects the packing path; the same stream is also given to the base class.
     */
    private MemoryStream2 colorProfile4 = null;

    public PremultipliedArgbSubFilterConverter(MemoryStream2 icc, int bitsPerPixel, int inputRasterWidth, int initialStreamLength, Rectangle2 sourceDecodedImageRectangle) {
        super(icc, bitsPerPixel, inputRasterWidth, initialStreamLength, sourceDecodedImageRectangle.copy());
        this.colorProfile4 = icc;
    }

    @Override
    protected void decodePixels(Object buffer, int[] outCount, ByteBuffer2 rowBytes, int startingIndex, int rowIndex, int rectWidth) {
        final int[] cbuf = TypeHelper.cast(buffer, int[].class);

        // Pick up where the last call in this row stopped; masking restores 0..255 from the signed
        // bytes.
        int x = redAcc & 0xFF;
        int y = greenAcc & 0xFF;
        int z = blueAcc & 0xFF;
        int k = alphaAcc & 0xFF;

        if (colorProfile4 != null) {
            for (int i = 0; i < rectWidth; i++) {
                x = (x + (rowBytes.getByte(startingIndex) & 0xFF)) & 0xFF;
                y = (y + (rowBytes.getByte(startingIndex + 1) & 0xFF)) & 0xFF;
                z = (z + (rowBytes.getByte(startingIndex + 2) & 0xFF)) & 0xFF;
                k = (k + (rowBytes.getByte(startingIndex + 3) & 0xFF)) & 0xFF;

                // The fifth byte is neither summed nor added here; the top byte holds the first
                // sum.
                int color = (x << 24) | (y << 16) | (z << 8) | k;
                cbuf[outCount[0]++] = color;

                startingIndex += bytesPerPixel;
            }
        } else {
            // Loaded only on this path, the only one that needs the alpha sum.
            int alpha = premultipliedAlphaAcc & 0xFF;

            for (int i = 0; i < rectWidth; i++) {
                x = (x + (rowBytes.getByte(startingIndex) & 0xFF)) & 0xFF;
                y = (y + (rowBytes.getByte(startingIndex + 1) & 0xFF)) & 0xFF;
                z = (z + (rowBytes.getByte(startingIndex + 2) & 0xFF)) & 0xFF;
                k = (k + (rowBytes.getByte(startingIndex + 3) & 0xFF)) & 0xFF;
                alpha = (alpha + (rowBytes.getByte(startingIndex + 4) & 0xFF)) & 0xFF;

                // Zero alpha after unfiltering gives transparent 0 and avoids dividing by zero;
                // the sums still advance.
                if (alpha == 0) {
                    cbuf[outCount[0]++] = 0;
                } else {
                    // Example: x=155, k=0, alpha=200 give red (100*255)/200 = 127; results over
                    // 255 are clamped below.
                    int red = (255 - x) * (255 - k) / alpha;
                    int green = (255 - y) * (255 - k) / alpha;
                    int blue = (255 - z) * (255 - k) / alpha;

                    if (red > 255)
                        red = 255;

                    if (green > 255)
                        green = 255;

                    if (blue > 255)
                        blue = 255;

                    int color = (alpha << 24) | (red << 16) | (green << 8) | blue;
                    cbuf[outCount[0]++] = color;
                }

                startingIndex += bytesPerPixel;
            }

            // Saved inside this branch because only this branch changes the alpha sum.
            premultipliedAlphaAcc = (byte) alpha;
        }

        // Saved on both paths so the next call in the row resumes from the last pixel.
        redAcc = (byte) x;
        greenAcc = (byte) y;
        blueAcc = (byte) z;
        alphaAcc = (byte) k;
    }

    @Override
    protected void onRowChunk(ByteBuffer2 rowBytes, int startingIndex, int rowIndex, int rectWidth) {
        // Advances all five sums, alpha included, whether or not a profile is set, so either
        // decode path resumes at the right values.
        int x = redAcc & 0xFF;
        int y = greenAcc & 0xFF;
        int z = blueAcc & 0xFF;
        int k = alphaAcc & 0xFF;
        int alpha = premultipliedAlphaAcc & 0xFF;

        for (int i = 0; i < rectWidth; i++) {
            x = (x + (rowBytes.getByte(startingIndex) & 0xFF)) & 0xFF;
            y = (y + (rowBytes.getByte(startingIndex + 1) & 0xFF)) & 0xFF;
            z = (z + (rowBytes.getByte(startingIndex + 2) & 0xFF)) & 0xFF;
            k = (k + (rowBytes.getByte(startingIndex + 3) & 0xFF)) & 0xFF;
            alpha = (alpha + (rowBytes.getByte(startingIndex + 4) & 0xFF)) & 0xFF;

            startingIndex += bytesPerPixel;
        }

        redAcc = (byte) x;
        greenAcc = (byte) y;
        blueAcc = (byte) z;
        alphaAcc = (byte) k;
        premultipliedAlphaAcc = (byte) alpha;
    }

    @Override
    protected void onRowStart() {
        // A new row starts from zero, the Sub filter's value for the missing left neighbour.
        alphaAcc = 0;
        redAcc = 0;
        greenAcc = 0;
        blueAcc = 0;
        premultipliedAlphaAcc = 0;
    }
}
