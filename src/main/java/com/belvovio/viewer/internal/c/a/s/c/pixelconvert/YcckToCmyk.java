/*
 * Converts luma, Cb, Cr samples into four bytes per pixel by way of red, green and blue and then a
 * CMYK split, in two source layouts. convertLine reads interleaved three-byte pixels and computes
 * RGB with floating-point coefficients. convertPlanarRows reads three separate planes and takes
 * RGB from the inherited tables and the clamp table. Both take black as the smallest inverted
 * level, divide the remaining parts by 1 - black, and write each channel as 255 × (1 - part) × (1
 * - black), then black as 255 × (1 - black), all clamped to 0..255.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.engine.core.system.math.MathUtils;

public class YcckToCmyk extends YCbCrConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcBitOffset, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        // Steps through width source triples of each row, srcLineSize bytes apart. Four output
        // bytes are written per step, from dstOffset with dstStride bytes per row.
        for (int row = 0; row < height; row++)
        for (int dstIndex = dstOffset + row * dstStride, i = srcOffset + row * this.srcLineSize,
                end = i + width * 3; i < end; i += 3) {
            // Samples are widened to unsigned 0..255, so Cb - 128 and Cr - 128 fall between -128
            // and 127.
            short luma = (short) (src[i] & 255);
            short cb = (short) (src[i + 1] & 255);
            short cr = (short) (src[i + 2] & 255);
            // These are the full-range YCbCr to RGB coefficients, and the results are not clamped.
            // For example, luma 255 with Cr 255 gives red of about 433, which makes cyan negative.
            float red = (float) ((double) luma + 1.402D * (double) (cr - 128));
            float green = (float) ((double) luma - 0.34414D * (double) (cb - 128) - 0.71414D * (double) (cr - 128));
            float blue = (float) ((double) luma + 1.772D * (double) (cb - 128));
            float cyan = 1.0F - red / 255.0F;
            float magenta = 1.0F - green / 255.0F;
            float yellow = 1.0F - blue / 255.0F;
            // Black becomes min(1, cyan, magenta, yellow).
            float black = MathUtils.minFloat(1.0F, cyan);
            float partialMin = MathUtils.minFloat(black, magenta);
            black = MathUtils.minFloat(partialMin, yellow);
            float cyanPart;
            float magentaPart;
            float yellowPart;
            // When black is within 0.001 of 1, the divisor 1 - black is near zero, so the parts
            // are set to zero instead. Luma 0 with Cb and Cr at 128 gives black 1.0 and ends as 0,
            // 0, 0, 0.
            if (MathUtils.absFloat(black - 1.0F) < 0.001D) {
                cyanPart = 0.0F;
                magentaPart = 0.0F;
                yellowPart = 0.0F;
            } else {
                cyanPart = (cyan - black) / (1.0F - black);
                magentaPart = (magenta - black) / (1.0F - black);
                yellowPart = (yellow - black) / (1.0F - black);
            }

            // Neutral luma 128, with Cb and Cr at 128, gives all three levels and black equal to
            // 127/255. The parts are therefore 0, and each written byte is 255 × 128/255 = 128.
            cyanPart = MathUtils.maxFloat(0.0F, MathUtils.minFloat(255.0F, 255.0F * (1.0F - cyanPart) * (1.0F - black)));
            dst[dstIndex++] = TypeUtil.toByte(cyanPart, 13);
            magentaPart = MathUtils.maxFloat(0.0F, MathUtils.minFloat(255.0F, 255.0F * (1.0F - magentaPart) * (1.0F - black)));
            dst[dstIndex++] = TypeUtil.toByte(magentaPart, 13);
            yellowPart = MathUtils.maxFloat(0.0F, MathUtils.minFloat(255.0F, 255.0F * (1.0F - yellowPart) * (1.0F - black)));
            dst[dstIndex++] = TypeUtil.toByte(yellowPart, 13);
            black = MathUtils.maxFloat(0.0F, MathUtils.minFloat(255.0F, 255.0F * (1.0F - black)));
            dst[dstIndex++] = TypeUtil.toByte(black, 13);
        }

    }

    /**
     * Reads the rectangle rect from three planes indexed alike: planes[0] for luma, planes[1] for
     * Cb and planes[2] for Cr. Row and column counts come from rect. srcIndex starts at srcOffset
     * plus rect.getLeft() and moves one per pixel. After each row it adds planeStride minus the
     * rect width, so with width 100 and planeStride 128 the skip is 28.
     */
    @Override
    protected void convertPlanarRows(IntRect rect, byte[][] planes, int srcOffset, int srcBitOffset, int width, int height,
                                     byte[] dst, int dstOffset, int dstStride, int planeStride) {
        int dstIndex = dstOffset;
        int rowSkip = planeStride - rect.getWidth();
        int srcIndex = srcOffset + rect.getLeft();
        int tableOffset = LookupTables.getClampOffset();
        byte[] clampTable = LookupTables.getClampTable();
        byte[] lumaPlane = planes[0];
        byte[] cbPlane = planes[1];
        byte[] crPlane = planes[2];

        for (int row = 0; row < rect.getHeight(); ++row) {
            // Destination rows start dstStride apart, and each row writes 4 × the rect width
            // bytes.
            dstIndex = dstOffset + row * dstStride;
            for (int x = rect.getLeft(); x < rect.getRight(); ++x) {
                byte luma = lumaPlane[srcIndex];
                byte cb = cbPlane[srcIndex];
                byte cr = crPlane[srcIndex];
                // RGB comes from clampTable at tableOffset plus the unsigned luma plus a table
                // term. The green term sums two tables and drops 16 bits.
                int base = (luma & 255) + tableOffset;
                byte red = clampTable[base + this.crToRed[cr & 255]];
                byte green = clampTable[base + (this.cbToGreen[cb & 255] + this.crToGreen[cr & 255] >> 16)];
                byte blue = clampTable[base + this.cbToBlue[cb & 255]];
                // The clamp table yields bytes, so these levels stay within 0..1, unlike the
                // levels in convertLine.
                float cyan = 1.0F - (float) (red & 255) / 255.0F;
                float magenta = 1.0F - (float) (green & 255) / 255.0F;
                float yellow = 1.0F - (float) (blue & 255) / 255.0F;
                float black = MathUtils.minFloat(1.0F, cyan);
                float partialMin = MathUtils.minFloat(black, magenta);
                black = MathUtils.minFloat(partialMin, yellow);
                float cyanPart;
                float magentaPart;
                float yellowPart;
                // Same near-full-black guard and channel formulas as in convertLine.
                if (MathUtils.absFloat(black - 1.0F) < 0.001D) {
                    cyanPart = 0.0F;
                    magentaPart = 0.0F;
                    yellowPart = 0.0F;
                } else {
                    cyanPart = (cyan - black) / (1.0F - black);
                    magentaPart = (magenta - black) / (1.0F - black);
                    yellowPart = (yellow - black) / (1.0F - black);
                }

                cyanPart = MathUtils.maxFloat(0.0F, MathUtils.minFloat(255.0F, 255.0F * (1.0F - cyanPart) * (1.0F - black)));
                dst[dstIndex++] = TypeUtil.toByte(cyanPart, 13);
                magentaPart = MathUtils.maxFloat(0.0F, MathUtils.minFloat(255.0F, 255.0F * (1.0F - magentaPart) * (1.0F - black)));
                dst[dstIndex++] = TypeUtil.toByte(magentaPart, 13);
                yellowPart = MathUtils.maxFloat(0.0F, MathUtils.minFloat(255.0F, 255.0F * (1.0F - yellowPart) * (1.0F - black)));
                dst[dstIndex++] = TypeUtil.toByte(yellowPart, 13);
                black = MathUtils.maxFloat(0.0F, MathUtils.minFloat(255.0F, 255.0F * (1.0F - black)));
                dst[dstIndex++] = TypeUtil.toByte(black, 13);
                ++srcIndex;
            }

            // Moves srcIndex to the left edge of the rectangle in the next plane row.
            srcIndex += rowSkip;
        }

    }
}
