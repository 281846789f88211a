/*
 * Converts 3-byte pixels into 3-byte pixels by table lookup. Each output byte sums three entries
 * from the inherited channels table, one per input byte, and shifts the sum right by 16.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class YCbCrLookupToRgbConverter extends LookupRowConverter {

    @Override
    protected void convertRow(byte[] colorPos, int srcPos, int srcCol, int srcRow, int width, byte[] height, int dstPos, int dstAlpha) {
        int index = 0;
        int color_r;
        int color_g;
        int color_b;
        for (int y = 0; y < width; y++) {
            int startIndex = srcPos + srcLineSize * y;
            index = dstPos + dstAlpha * y;

            for (int x = 0; x < srcRow; x++) {
                int blue = colorPos[startIndex++] & 0xFF;
                int green = colorPos[startIndex++] & 0xFF;
                int red = colorPos[startIndex++] & 0xFF;

                // The third byte read indexes blocks 0, 3 and 5, the second byte blocks 1, 4 and
                // 6, and the first byte blocks 2, 5 and 7. Each block holds 256 entries.
                color_b = this.channels[red + 0];
                color_g = this.channels[green + 256];
                color_r = this.channels[blue + 512];
                // Because + is applied before >>, the whole sum is shifted; entries that add up to
                // 0x00FF8000 give 0xFF.
                color_r = color_r + color_g + color_b >> 16;
                height[index++] = (byte) color_r;

                color_b = this.channels[red + 256 * 3];
                color_g = this.channels[green + 256 * 4];
                color_r = this.channels[blue + 256 * 5];
                color_r = color_r + color_g + color_b >> 16;
                height[index++] = (byte) color_r;

                color_b = this.channels[red + 256 * 5];
                color_g = this.channels[green + 256 * 6];
                color_r = this.channels[blue + 256 * 7];
                color_r = color_r + color_g + color_b >> 16;
                height[index++] = (byte) color_r;
            }
        }
    }
}
