package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/**
 * Converts Y, Cb, Cr triples to four output bytes per pixel, computed from an intermediate
 * floating-point RGB and a CMYK split.
 */
public class YccToCmykConverter extends YCbCrTableBase {
    /**
     * Performs the specific color conversion on a single line.
     *
     * @param src       The source line buffer.
     * @param srcOffset The offset in src buffer.
     * @param srcX      The x-coordinate. It allows to know the position of line
     *                  in source image.
     * @param width     The line width in pixels.
     * @param height    The number of lines.
     * @param dst       The destination line buffer.
     * @param dstOffset The offset in dst buffer.
     * @param dstStride The destination line width.
     */
    @SuppressWarnings({"UnusedDeclaration", "SuspiciousNameCombination"})
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        // Each pixel takes four output bytes, so pixel n of a row starts at n * dstLine.
        final int dstLine = 4;
        /*
             Kr=0.299
            Kg=0.587
            Kb=0.114
             The formula for conversion from RGB to YCrCb is
            Y=Kr*R+Kg*G+Kb*B
            U=0.5*(B-Y)/(1-Kb)+128
            V=0.5*(R-Y)/(1-Kr)+128
             Inverting this leads to
            R=Y+1.402*(V-128)
            G=Y-Kb/Kg*1.772*(U-128)-Kr/Kg*1.402*(V-128)
            B=Y+1.772*(U-128)
         */

        for (int row = 0; row < height; row++)
        for (int i = srcOffset + row * lineSize, n = 0; n < width; i += 3, n++) {
            // Each byte triple of a row, counted from its row start, is one pixel: Y, then Cb as u,
            // then Cr as v.
            final short y = (short) (src[i] & 0xff);
            final short u = (short) (src[i + 1] & 0xff);
            final short v = (short) (src[i + 2] & 0xff);
            // This is the inverse formula from the block comment. 0.34414 is Kb/Kg*1.772 and
            // 0.71414 is Kr/Kg*1.402. Results can leave 0..255: y=255 and v=255 give r of about
            // 433.
            final float r = (float) (y + 1.402 * (v - 128));
            final float g = (float) (y - 0.34414 * (u - 128) - 0.71414 * (v - 128));
            final float b = (float) (y + 1.772 * (u - 128));

            // c0, c1 and c2 go negative when r, g or b exceed 255.
            final float c0 = 1 - (r / 255);
            final float c1 = 1 - (g / 255);
            final float c2 = 1 - (b / 255);

            // The extra min with 1 caps k at 1 when no channel is positive. Otherwise k is 1 -
            // max(r, g, b) / 255.
            final float k = MathUtils.min(MathUtils.min(MathUtils.min(1, c0), c1), c2);

            final float k1;
            float cc, mc, yc;

            // When k is near 1, the divisor 1 - k is near zero, so cc, mc and yc are set to 0
            // instead of being divided.
            if (MathUtils.abs(k - 1) < 0.001) {
                cc = 0;
                mc = 0;
                yc = 0;
            } else {
                k1 = 1 - k;
                cc = (c0 - k) / k1;
                mc = (c1 - k) / k1;
                yc = (c2 - k) / k1;
            }

            int dstIndex = dstOffset + row * dstStride + n * dstLine;
            final float temp = 255 * (1 - k);
            // Outside the near-black branch, (1 - cc)(1 - k) equals 1 - c0, so the first three
            // bytes are r, g and b clamped to 0..255. For r=100, g=50, b=20, k is about 0.608 and
            // the bytes are 100, 50, 20.
            dst[dstIndex++] = TypeHelper.toByte(MathUtils.max(0, MathUtils.min(255, 255 * (1 - cc) * (1 - k))));
            dst[dstIndex++] = TypeHelper.toByte(MathUtils.max(0, MathUtils.min(255, 255 * (1 - mc) * (1 - k))));
            dst[dstIndex++] = TypeHelper.toByte(MathUtils.max(0, MathUtils.min(255, 255 * (1 - yc) * (1 - k))));
            // The fourth byte is the largest of r, g and b after clamping, which is 100 in the
            // example above.
            dst[dstIndex++] = TypeHelper.toByte(MathUtils.max(0, MathUtils.min(255, temp)));
        }
    }

    /**
     * This is the planar variant. It reads Y, Cb and Cr from data[0..2], takes RGB from the lookup
     * tables, and writes the same four-byte layout as convertLine into target from index, with
     * rows len1 bytes apart.
     */
    @Override
    protected void convertPlanarLine(Rectangle2 rect, byte[][] data, int unpadWidth, int width, int stride, int colorComponentNumber, byte[] target, int index, int len1, int unpad) {
        int outputIndex = index;
        // After each row this gap moves srcIdx from the rectangle's right edge to its left edge on
        // the next row of width unpad.
        int unpadRight = unpad - rect.getWidth();
        int left = rect.getLeft();
        // For unpadWidth=0, left=2, top=3 and unpad=10, the first pixel read is index 32.
        int srcIdx = unpadWidth + left + rect.getTop() * unpad;
        int offset = Bounds.getOffset();
        byte[] table = Bounds.getTable();
        byte[] dataY = data[0];
        byte[] dataCb = data[1];
        byte[] dataCr = data[2];
        int height = rect.getHeight();
        int right = rect.getRight();
        for (int i = 0; i < height; i++) {
            outputIndex = index + i * len1;
            for (int j = left; j < right; j++) {
                byte byteY = dataY[srcIdx];
                byte byteCb = dataCb[srcIdx];
                byte byteCr = dataCr[srcIdx];
                int y = (byteY & 0xff) + offset;
                byte r = table[y + crToRed[byteCr & 0xff]];
                // The shift applies to the sum, because + binds tighter than >>. The table bytes
                // are read as unsigned below.
                byte g = table[y + (crToGreen[byteCr & 0xff] + cbToGreen[byteCb & 0xff] >> 16)];
                byte b = table[y + cbToBlue[byteCb & 0xff]];
                float c0 = 1 - ((r & 0xff) / 255f);
                float c1 = 1 - ((g & 0xff) / 255f);
                float c2 = 1 - ((b & 0xff) / 255f);
                float k = MathUtils.min(MathUtils.min(MathUtils.min(1, c0), c1), c2);
                float k1;
                float cc, mc, yc;
                // This is the same near-black guard as in convertLine. It avoids dividing by a
                // near-zero 1 - k.
                if (MathUtils.abs(k - 1) < 0.001) {
                    cc = 0;
                    mc = 0;
                    yc = 0;
                } else {
                    k1 = 1 - k;
                    cc = (c0 - k) / k1;
                    mc = (c1 - k) / k1;
                    yc = (c2 - k) / k1;
                }

                float temp = 255f * (1 - k);
                target[outputIndex++] = TypeHelper.toByte(MathUtils.max(0f, MathUtils.min(255f, 255f * (1 - cc) * (1 - k))));
                target[outputIndex++] = TypeHelper.toByte(MathUtils.max(0f, MathUtils.min(255f, 255f * (1 - mc) * (1 - k))));
                target[outputIndex++] = TypeHelper.toByte(MathUtils.max(0f, MathUtils.min(255f, 255f * (1 - yc) * (1 - k))));
                target[outputIndex++] = TypeHelper.toByte(MathUtils.max(0f, MathUtils.min(255f, temp)));
                srcIdx++;
            }
            srcIdx += unpadRight;
        }
    }
}
