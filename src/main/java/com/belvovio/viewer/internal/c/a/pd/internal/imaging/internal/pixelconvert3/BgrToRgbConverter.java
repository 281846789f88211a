/*
 * Reorders 3-byte pixels from blue-green-red to red-green-blue order. It converts width rows of
 * srcRow pixels each, with source rows srcLineSize bytes apart and destination rows dstAlpha bytes
 * apart.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class BgrToRgbConverter extends PixelConverterBase {

    @Override
    protected void convertRow(byte[] colorPos, int srcPos, int srcCol, int srcRow, int width, byte[] height, int dstPos, int dstAlpha) {
        int targetIndex = dstPos;
        int index = srcPos;
        for (int y = 0; y < width; y++) {
            // Both row starts are worked out again from srcPos and dstPos on each pass, so any
            // padding at the end of a row is skipped rather than copied.
            index = srcPos + (y * srcLineSize);
            targetIndex = (y * dstAlpha) + dstPos;

            for (int x = 0; x < srcRow; x++) {
                byte blue = colorPos[index++];
                byte green = colorPos[index++];
                byte red = colorPos[index++];

                height[targetIndex++] = red;
                height[targetIndex++] = green;
                height[targetIndex++] = blue;
            }
        }
    }
}
