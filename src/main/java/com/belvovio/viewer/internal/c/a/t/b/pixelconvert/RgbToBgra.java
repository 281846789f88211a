/*
 * Turns packed 3-byte pixels into 4-byte pixels, reversing the three color bytes and appending an
 * opaque 0xff.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class RgbToBgra extends ColorConverter2 {

    @Override
    protected void convertBlock(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize) {
        for (int c = 0; c < height; c++) {
            //Find start offset of current row
            int offsetLine = offset + this.sourceLineSize * c;
            // Output rows start destSize bytes apart, so destSize must be at least width * 4.
            int doff = (c * destSize) + destOffset;
            int xoff = offsetLine;
            for (int i = 0; i < width; i++) {
                byte r = source[xoff++];
                byte g = source[xoff++];
                byte b = source[xoff++];

                // Third source byte first: source bytes 10, 20, 30 become 30, 20, 10, 0xff.
                destination[doff++] = b;
                destination[doff++] = g;
                destination[doff++] = r;
                destination[doff++] = (byte) 0xff;
            }
        }
    }
}
