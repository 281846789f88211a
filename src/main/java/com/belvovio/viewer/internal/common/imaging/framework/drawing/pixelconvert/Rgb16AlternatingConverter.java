/*
 * Expands two-byte pixels, stored low byte first, into three-byte R, G, B pixels. convertPrimary
 * reads a 5-5-5 layout and convertAlternate a 5-6-5 layout. Both scale each field by 255 over its
 * largest value, so 0 stays 0 and a full field reaches 255.0 before rounding.
 */
package com.belvovio.viewer.internal.common.imaging.framework.drawing.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Rgb16 alternating converter for format 565 and 555 (alternation green bit)
 */
public class Rgb16AlternatingConverter extends AlternatingConverter {
    @Override
    protected void convertPrimary(final byte[] srcData, final int inpStartOffset, int sampleOffset, int width, int height, final byte[] dstData, int outStartOffset, int outStride) {
        int inpOffset = 0;
        int c = 0;
        byte b = 0;
        byte g = 0;
        byte r = 0;

        for (int inY = 0; inY < height; inY++) {
            int inI = inpStartOffset + srcLineSize * inY;
            int outI = outStartOffset + inY * outStride;

            inpOffset = 0;

            for (int inx = 0; inx < width; inx++) {
                // The second byte supplies bits 8-15.
                c = srcData[inI + inpOffset] & 0xFF | (srcData[inI + inpOffset + 1] & 0xFF) << 8;

                //8.225806451612904 = N2 where N2 = (255 / 31) * approximate factor

                r = TypeUtil.toByte(((c & 0x7C00) >> 10) * 8.225806451612904 + 0.5, 14);
                g = TypeUtil.toByte(((c & 0x3E0) >> 5) * 8.225806451612904 + 0.5, 14);
                b = TypeUtil.toByte((c & 0x1F) * 8.225806451612904 + 0.5, 14);

                dstData[outI++] = r;
                dstData[outI++] = g;
                dstData[outI++] = b;

                // Input steps by 2 bytes per pixel while output steps by 3.
                inpOffset += 2;
            }
        }// end for inY
    }

    @Override
    protected void convertAlternate(byte[] srcData, final int inpStartOffset, int sampleOffset, int width, int height, byte[] dstData, int outStartOffset, int outStride) {
        int inpOffset = 0;
        int c = 0;
        byte b = 0;
        byte g = 0;
        byte r = 0;

        for (int inY = 0; inY < height; inY++) {
            int inI = inpStartOffset + srcLineSize * inY;
            int outI = outStartOffset + inY * outStride;

            inpOffset = 0;

            for (int inx = 0; inx < width; inx++) {
                c = srcData[inI + inpOffset] & 0xFF | (srcData[inI + inpOffset + 1] & 0xFF) << 8;

                //8.225806451612904 = N2 where N2 = (255 / 31) * approximate factor
                //4.0476190476190474 =  N3 where N3 = (255 / 63) * approximate factor

                r = TypeUtil.toByte(((c & 0xF800) >> 11) * 8.225806451612904 + 0.5, 14);
                g = TypeUtil.toByte(((c & 0x7E0) >> 5) * 4.0476190476190474 + 0.5, 14);
                b = TypeUtil.toByte((c & 0x1F) * 8.225806451612904 + 0.5, 14);

                dstData[outI++] = r;
                dstData[outI++] = g;
                dstData[outI++] = b;

                inpOffset += 2;
            }
        }// end for inY
    }
}
