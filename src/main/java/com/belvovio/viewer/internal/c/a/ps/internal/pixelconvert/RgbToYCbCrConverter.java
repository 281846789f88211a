/*
 * Converts four-byte pixels stored as red, green, blue plus one unused byte into three-byte Y, Cb,
 * Cr. The constructor fills a 2048-entry table of 16.16 fixed-point coefficient products, eight
 * sections of 256 entries each. convertLine adds three entries per component and shifts by 16,
 * writing three bytes per pixel from offset + y * stride.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class RgbToYCbCrConverter extends PixelConverter {
    private static final int shiftBits = 16;
    private static final int crROffset = 1280;
    private static final int crBOffset = 1792;
    private static final int yBOffset = 512;
    private static final int chromaBias = 8388608;
    private static final int cbGOffset = 1024;
    private static final int crGOffset = 1536;
    private static final int yGOffset = 256;
    private static final int rounding = 32768;
    private static final int cbROffset = 768;
    private static final int cbBOffset = 1280;
    private static final int yROffset = 0;
    private static final int tableSize = 2048;
    /**
     * Section n starts at n * 256: sections 0 to 2 give Y, 3 to 5 give Cb and 5 to 7 give Cr, with
     * section 5 shared.
     */
    private final int[] lookupTable;
    private int stride;

    public RgbToYCbCrConverter(int sourceWidth, int sourceHeight, int sourceBitsPerPixel, ColorSpaceSpec sourceColorSpaceSpec, Rectangle2 rectangle, ColorSpaceSpec destinationColorSpaceSpec, int destinationBitsPerPixel) {
        super(sourceWidth, sourceHeight, sourceBitsPerPixel, sourceColorSpaceSpec, rectangle.copy(), destinationColorSpaceSpec, destinationBitsPerPixel);

        stride = 4;

        lookupTable = new int[tableSize];

        for (int i = 0; i <= 255; i++) {
            // With toFixedPoint giving 19595, 38470 and 7471 for the Y weights, their total is
            // exactly 1 << 16.
            lookupTable[i + 256 * 0] = toFixedPoint(0.299) * i;
            lookupTable[i + 256 * 1] = toFixedPoint(0.587) * i;
            // The half-unit 32768 lives only in the blue section, so Y is rounded once after the
            // three entries are added.
            lookupTable[i + 256 * 2] = toFixedPoint(0.114) * i + rounding;
            lookupTable[i + 256 * 3] = -toFixedPoint(0.16874) * i;
            lookupTable[i + 256 * 4] = -toFixedPoint(0.33126) * i;
            // 8388608 is 128 << 16 and centres both chroma outputs on 128; the -1 keeps an exact
            // half from rounding up.
            lookupTable[i + 256 * 5] = toFixedPoint(0.5) * i + chromaBias + rounding - 1;
            lookupTable[i + 256 * 6] = -toFixedPoint(0.41869) * i;
            lookupTable[i + 256 * 7] = -toFixedPoint(0.08131) * i;
        }
    }

    @Override
    protected void convertLine(byte[] source, int startX, int startY, int width, int height, byte[] destination, int offset, int stride) {
        for (int y = 0; y < height; y++) {
            // startX is a byte offset; the loop below moves four bytes per pixel.
            int sourceOffset = startX + (sourceLineSize * y);
            int destinationOffset = (y * stride) + offset;

            for (int x = 0; x < width; x++) {
                byte red = source[sourceOffset++];
                byte green = source[sourceOffset++];
                byte blue = source[sourceOffset++];
                // Steps over the fourth byte of the pixel, which is not used.
                sourceOffset++;

                // White gives 65536 * 255 + 32768 = 16744448, which shifts down to 255; black
                // gives 0.
                destination[destinationOffset++] = (byte) ((lookupTable[0x000 + (0xFF & red)] +
                        lookupTable[0x100 + (0xFF & green)] +
                        lookupTable[0x200 + (0xFF & blue)]) >> 16);

                // For gray input the weights -11059, -21709 and +32768 cancel, so only the bias is
                // left and Cb is 128.
                destination[destinationOffset++] = (byte) ((lookupTable[0x300 + (0xFF & red)] +
                        lookupTable[0x400 + (0xFF & green)] +
                        lookupTable[0x500 + (0xFF & blue)]) >> 16);

                // Red uses section 5 again because the Cr weight for red, 0.5, equals the Cb
                // weight for blue; gray gives 128 here too.
                destination[destinationOffset++] = (byte) ((lookupTable[0x500 + (0xFF & red)] +
                        lookupTable[0x600 + (0xFF & green)] +
                        lookupTable[0x700 + (0xFF & blue)]) >> 16);
            }
        }
    }

    // Scales a coefficient to 16.16 fixed point.
    private static int toFixedPoint(double value) {
        // The 0.5 rounds to nearest before the cast truncates; 0.41869 * 65536 = 27439.27 gives
        // 27439.
        return (int) (value * 65536.0 + 0.5);
    }
}
