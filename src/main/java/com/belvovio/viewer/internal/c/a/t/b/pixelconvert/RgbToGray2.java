/*
 * Reduces 3-byte pixels to one gray byte each, treating the first byte of a pixel as blue and the
 * third as red.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class RgbToGray2 extends ColorConverter2 {

    @Override
    protected void convertBlock(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize) {
        for (int c = 0; c < height; c++) {
            //Find start offset of current row
            int offsetLine = offset + this.sourceLineSize * c;
            // Each output row holds one byte per pixel and starts destSize bytes after the
            // previous row.
            int doff = (c * destSize) + destOffset;
            int xoff = offsetLine;
            for (int i = 0; i < width; i++) {
                byte b = source[xoff++];
                byte g = source[xoff++];
                byte r = source[xoff++];

                //Convert to grayscale using Rec. 709 luma 0.2126 R + 0.7152 G + 0.0722 B
                double gray = 0.2126 * (r & 0xff) + 0.7152 * (g & 0xff) + 0.0722 * (b & 0xff);
                destination[doff++] = TypeHelper.toByte(gray, 14);
            }
        }
    }
}
