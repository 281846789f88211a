/*
 * Widens 1-byte gray pixels into 4-byte RGBA pixels by copying the gray value into red, green and
 * blue and setting alpha to 0xFF. It does this for width rows of srcRow pixels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class GrayToRgbaConverter extends PixelConverterBase {

    @Override
    protected void convertRow(byte[] colorPos, final int srcPos, final int srcCol, final int srcRow, int width, byte[] height,
                              final int dstPos, final int dstAlpha) {
        int sourceIndex = 0;
        int destIndex = 0;
        byte src;
        for (int y = 0; y < width; y++) {
            sourceIndex = srcPos + (y * srcLineSize);
            destIndex = (y * dstAlpha) + dstPos;

            // The source index moves one byte per pixel in the loop header, while the destination
            // index moves four bytes in the body.
            for (int x = 0; x < srcRow; x++, sourceIndex++) {
                src = colorPos[sourceIndex];
                height[destIndex++] = src;
                height[destIndex++] = src;
                height[destIndex++] = src;
                height[destIndex++] = (byte) 0xFF;
            }
        }
    }
}
