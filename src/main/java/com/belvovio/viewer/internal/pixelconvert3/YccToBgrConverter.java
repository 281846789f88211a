/*
 * Converts YCbCr pixels to three-byte pixels in blue, green, red order, reading interleaved
 * triples in convertLine or three separate planes inside a rectangle in convertPlanarLine. Both
 * paths look each channel up in colorLookup's bytes at count plus luma plus a chroma term from the
 * static tables.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public class YccToBgrConverter extends YccConverterBase {
    @Override
    protected void convertLine(final byte[] srcData, final int xOff, final int yOff, final int width, final int height, final byte[] destData, final int destOffset, final int destLen) {
        // Each of height lines reads width triples. Lines start at xOff plus multiples of
        // srcLineSize, and output lines at destOffset plus multiples of destLen.
        final int count = this.colorLookup.getCount();
        final byte[] data = this.colorLookup.getData();
        final int[] crToRed = YccToBgrConverter.crToRed;
        final int[] cbToGreen = YccToBgrConverter.cbToGreen;
        final int[] crToGreen = YccToBgrConverter.crToGreen;
        final int[] cbToBlue = YccToBgrConverter.cbToBlue;
        for (int line = 0; line < height; ++line) {
            int i = xOff + this.srcLineSize * line;
            int destIndex = destOffset + destLen * line;
            for (int j = 0; j < width; ++j, i += 3) {
                final byte luma = srcData[i];
                final int cb = srcData[i + 1] & 0xFF;
                final int cr = srcData[i + 2] & 0xFF;
                // Neutral chroma 128 gives red and blue terms of 0 and a green sum of 32768, which
                // shifts to 0, so luma 100 reads data[count + 100] for all three channels.
                final int base = count + (luma & 0xFF);
                final byte red = data[base + crToRed[cr]];
                // Both green terms are added in 16.16 fixed point and shifted once, so the half
                // stored in cbToGreen rounds the sum.
                final byte green = data[base + (cbToGreen[cb] + crToGreen[cr] >> 16)];
                final byte blue = data[base + cbToBlue[cb]];
                destData[destIndex++] = blue;
                destData[destIndex++] = green;
                destData[destIndex++] = red;
            }
        }
    }
    
    @Override
    protected void convertPlanarLine(final Rectangle2 rect, final byte[][] planes, final int xOff, final int yOff, final int width, final int height, final byte[] destData, final int destOffset, final int destLen, final int planeStride) {
        int destIndex = 0;
        // Each plane row is planeStride bytes; rowSkip moves from the rectangle's right edge to
        // its left edge on the next row.
        final int rowSkip = planeStride - rect.getWidth();
        final int left = rect.getLeft();
        // Start of the rectangle in the planes, with xOff added as an extra offset.
        int srcIndex = xOff + left + rect.getTop() * planeStride;
        final int count = this.colorLookup.getCount();
        final byte[] data = this.colorLookup.getData();
        final int[] crToRed = YccToBgrConverter.crToRed;
        final int[] cbToGreen = YccToBgrConverter.cbToGreen;
        final int[] crToGreen = YccToBgrConverter.crToGreen;
        final int[] cbToBlue = YccToBgrConverter.cbToBlue;
        final byte[] lumaPlane = planes[0];
        final byte[] cbPlane = planes[1];
        final byte[] crPlane = planes[2];
        final int right = rect.getRight();
        // Rows come from the height argument and columns run from the rectangle's left to right
        // edge; the output is one contiguous run of three bytes per pixel.
        for (int i = 0; i < height; ++i) {
            for (int j = left; j < right; ++j) {
                final byte luma = lumaPlane[srcIndex];
                final int cb = cbPlane[srcIndex] & 0xFF;
                final int cr = crPlane[srcIndex] & 0xFF;
                final int base = count + (luma & 0xFF);
                final byte red = data[base + crToRed[cr]];
                final byte green = data[base + (cbToGreen[cb] + crToGreen[cr] >> 16)];
                final byte blue = data[base + cbToBlue[cb]];
                destData[destIndex++] = blue;
                destData[destIndex++] = green;
                destData[destIndex++] = red;
                ++srcIndex;
            }
            srcIndex += rowSkip;
        }
    }
}
