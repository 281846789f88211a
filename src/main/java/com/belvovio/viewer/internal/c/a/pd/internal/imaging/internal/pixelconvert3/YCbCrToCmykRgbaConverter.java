/*
 * Converts YCbCr pixels to RGB, then to CMYK, and writes four bytes per pixel. convertRow reads
 * interleaved 3-byte pixels and computes RGB with the usual full-range YCbCr coefficients.
 * convertPlanarRows reads three planes over a rectangle and gets RGB from the inherited palette
 * and chroma tables. Both write 255 times (1-c)(1-k), (1-m)(1-k), (1-y)(1-k) and (1-k), each
 * clamped to 0..255 before TypeHelper.toByte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;

public class YCbCrToCmykRgbaConverter extends PaletteRowConverter {

    @Override
    protected void convertRow(byte[] colorPos, int srcPos, int srcCol, int srcRow, int width, byte[] height, int dstPos, int dstAlpha) {
        // By position, srcRow is the pixel count of a row and width the row count. Each row is
        // read from srcPos, srcLineSize bytes apart, and written from dstPos, dstAlpha bytes apart.
        for (int row = 0; row < width; row++)
        for (int targetIndex = dstPos + row * dstAlpha, i = srcPos + row * srcLineSize,
                end = i + srcRow * 3; i < end; i += 3) {

            short Y = (short) (colorPos[i] & 0xFF);
            short Cb = (short) (colorPos[i + 1] & 0xFF);
            short Cr = (short) (colorPos[i + 2] & 0xFF);

            float r, g, b;
            // Cb and Cr are centred on 128. For example, Y 100, Cb 128 and Cr 228 give r = 100 +
            // 140.2 = 240.2, g = 100 - 71.414 = 28.586 and b = 100. These values are not clamped
            // and can fall outside 0..255.
            r = (float) ((double) Y + 1.402 * ((double) Cr - 128));
            g = (float) ((double) Y - 0.34414 * ((double) Cb - 128) - 0.71414 * ((double) Cr - 128));
            b = (float) ((double) Y + 1.772 * ((double) Cb - 128));

            float c, m, y, k;
            // c, m and y are the complements of r, g and b on a 0..1 scale. k is the smallest of
            // them, and the inner min caps it at 1.
            c = 1f - (r / 255f);
            m = 1f - (g / 255f);
            y = 1f - (b / 255f);
            k = MathHelper.min(MathHelper.min(MathHelper.min(1f, c), m), y);
            // When k is within 0.001 of 1, c, m and y are set to 0. This avoids dividing by a 1 -
            // k that is nearly zero.
            if (MathHelper.abs(k - 1) < 0.001)
            {
                c = m = y = 0;
            } else {
                // Otherwise k is taken out of each ink and the remainder is rescaled by 1 - k.
                c = (c - k) / (1 - k);
                m = (m - k) / (1 - k);
                y = (y - k) / (1 - k);
            }

            // With k below 1, (1-c)(1-k) works back to the original 1 - c, which is r/255. So in
            // the example above the first byte comes from about 240.2, and a negative r is clamped
            // to 0.
            height[targetIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(0xff, 0xff * (1 - c) * (1 - k))));
            height[targetIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(0xff, 0xff * (1 - m) * (1 - k))));
            height[targetIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(0xff, 0xff * (1 - y) * (1 - k))));
            height[targetIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(0xff, 0xff * (1 - k))));
        }
    }

    /**
     * Reads one byte per pixel from each of three planes, starting at srcPos plus the area's left
     * edge plus its top times cx. It loops area.getHeight() rows, and each output row starts
     * dstAlpha bytes after the previous one.
     */
    @Override
    protected void convertPlanarRows(Rectangle2 area, byte[][] srcData, int srcPos, int srcCol, int srcRow, int width, byte[] height, int dstPos, int dstAlpha, int cx) {
        int voffset;
        int pr;
        int pg;
        int pb;
        int index;
        int dstIndex;

        int srcStride = cx - area.getWidth();
        int srcX = area.getLeft();
        int srcY = area.getTop();

        index = srcPos + srcX + srcY * cx;
        dstIndex = dstPos;
        int paletteGlobalOffset = this.palette.getBaseOffset();
        byte[] palette = this.palette.getTable();
        int right = area.getRight();
        int bottom = area.getHeight();
        for (int row = 0; row < bottom; row++) {
            dstIndex = dstPos + row * dstAlpha;
            for (int x = srcX; x < right; x++) {
                byte yData = srcData[0][index];
                byte cbData = srcData[1][index];
                byte crData = srcData[2][index];


                // Y plus the base offset picks the palette position. redTable at Cr, bitTable at
                // Cb, and the sum of height at Cb and width at Cr shifted right by 16 then give
                // the red, blue and green entries.
                voffset = (yData & 0xFF) + paletteGlobalOffset;
                pr = palette[voffset + this.redTable[crData & 0xFF]];
                pg = palette[voffset + (this.height[cbData & 0xFF] + this.width[crData & 0xFF] >> 16)];
                pb = palette[voffset + bitTable[cbData & 0xFF]];

                float R, G, B, c, m, y, k;

                // The palette bytes are masked to 0..255 and scaled to 0..1, so c, m and y stay
                // within 0..1 here before the same CMYK steps as convertRow.
                R = (pr & 0xFF) / 255f;
                G = (pg & 0xFF) / 255f;
                B = (pb & 0xFF) / 255f;

                c = 1 - R;
                m = 1 - G;
                y = 1 - B;


                k = MathHelper.min(MathHelper.min(MathHelper.min(1f, c), m), y);
                if (MathHelper.abs(k - 1) < 0.001)
                {
                    c = m = y = 0;
                } else {
                    c = (c - k) / (1 - k);
                    m = (m - k) / (1 - k);
                    y = (y - k) / (1 - k);
                }
                height[dstIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(0xff, 0xff * (1 - c) * (1 - k))));
                height[dstIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(0xff, 0xff * (1 - m) * (1 - k))));
                height[dstIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(0xff, 0xff * (1 - y) * (1 - k))));
                height[dstIndex++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(0xff, 0xff * (1 - k))));
                index++;
            }
            // Skips the plane bytes to the right and left of the area to reach the next row's left
            // edge.
            index += srcStride;
        }
    }
}
