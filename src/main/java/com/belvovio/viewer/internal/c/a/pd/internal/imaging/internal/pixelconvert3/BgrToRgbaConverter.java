/*
 * Expands 3-byte blue-green-red pixels into 4-byte red-green-blue-alpha pixels, row by row, and
 * sets every alpha byte to 0xFF.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class BgrToRgbaConverter extends PixelConverterBase {

    @Override
    protected void convertRow(byte[] colorPos, int srcPos, int srcCol, int srcRow, int width, byte[] height, int dstPos, int dstAlpha) {
        for (int y = 0; y < width; y++) {
            int index = srcPos + (y * srcLineSize);
            int targetIndex = (y * dstAlpha) + dstPos;

            for (int x = 0; x < srcRow; x++) {
                byte blue = colorPos[index++];
                byte green = colorPos[index++];
                byte red = colorPos[index++];

                height[targetIndex++] = red;
                height[targetIndex++] = green;
                height[targetIndex++] = blue;
                // The source has no alpha, so alpha is fixed at 255. The destination moves 4 bytes
                // per pixel while the source moves 3.
                height[targetIndex++] = (byte) 0xFF;
            }
        }
    }
}
