/*
 * Copies the first three bytes of each 4-byte BGRA pixel into a packed 3-byte BGR row. The alpha
 * byte is dropped.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class Bgra32ToBgr24 extends PixelConverter {

    private static final int BYTES_PER_PIXEL = Integer.SIZE / Byte.SIZE;

    @Override
    protected void convertRow(byte[] sourceData, int sourceOffset, int scanIndex, int width, int height, byte[] destinationData, int destinationOffset, int destinationRowBytes) {
        for (int l = 0; l < height; l++) {
            int index = sourceOffset + sourceLineSize * l;
            int i1 = l * destinationRowBytes + destinationOffset;
            for (int i = 0; i < width; i++) {
                // Pixel i starts i * 4 bytes past the row start. The fourth (alpha) byte of each
                // pixel is never read.
                int d = i * BYTES_PER_PIXEL + index;

                byte b = sourceData[d++];
                byte g = sourceData[d++];
                byte r = sourceData[d++];

                destinationData[i1++] = b;
                destinationData[i1++] = g;
                destinationData[i1++] = r;
            }
        }
    }
}
