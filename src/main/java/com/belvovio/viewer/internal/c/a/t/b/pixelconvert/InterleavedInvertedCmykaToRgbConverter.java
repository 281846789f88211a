/*
 * Converts interleaved or planar CMYK pixels to three colour bytes per pixel. Each source byte is
 * inverted into a 0..1 fraction, and the four fractions are handed to the inherited convertPixel,
 * whose results are read back from the rgb array. A destination channel order of 1 writes the
 * third rgb element first; any other order writes rgb in index order. Both methods reuse one cmyk
 * array and one rgb array for every pixel of a block.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class InterleavedInvertedCmykaToRgbConverter extends CachedColorConverter {

    @Override
    protected void convertBlock(byte[] srcBuffer, int srcStartIndex, int bufferStep, int blockWidth, int blockHeight, final byte[] destBuffer, int destStartIndex, int destStride) {
        int srcIndex = srcStartIndex;
        int destIndex = destStartIndex;
        double[] cmyk = new double[4];
        double[] rgb = new double[3];

        int sourceFormatBpp = sourceFormat.getBytesPerPixel();
        int destinationFormatBpp = destinationFormat.getBytesPerPixel();
        boolean rgbPlaneLayout = destinationFormat.getChannelOrder() == 1;

        for (int row = 0; row < blockHeight; row++) {
            int srcPos = srcIndex;
            int destPos = destIndex;
            for (int j = 0; j < blockWidth; j++) {
                // Inversion maps byte 0 to 1.0 and byte 255 to 0.0; for example, byte 51 gives
                // 204/255 = 0.8.
                cmyk[0] = (255 - (srcBuffer[srcPos] & 0xff)) / 255.0;
                cmyk[1] = (255 - (srcBuffer[srcPos + 1] & 0xff)) / 255.0;
                cmyk[2] = (255 - (srcBuffer[srcPos + 2] & 0xff)) / 255.0;
                cmyk[3] = (255 - (srcBuffer[srcPos + 3] & 0xff)) / 255.0;

                convertPixel(cmyk, rgb);

                if (rgbPlaneLayout) {
                    destBuffer[destPos] = TypeHelper.toByte(rgb[2] * 255.0, 14);
                    destBuffer[destPos + 1] = TypeHelper.toByte(rgb[1] * 255.0, 14);
                    destBuffer[destPos + 2] = TypeHelper.toByte(rgb[0] * 255.0, 14);
                } else {
                    destBuffer[destPos] = TypeHelper.toByte(rgb[0] * 255.0, 14);
                    destBuffer[destPos + 1] = TypeHelper.toByte(rgb[1] * 255.0, 14);
                    destBuffer[destPos + 2] = TypeHelper.toByte(rgb[2] * 255.0, 14);
                }

                srcPos += sourceFormatBpp;
                // Source and destination step by their own bytes-per-pixel, so only the first
                // three bytes of each destination pixel are written and any further bytes keep
                // their previous contents.
                destPos += destinationFormatBpp;
            }
            // Row bases advance independently, by sourceLineSize in the source and by destStride
            // in the destination.
            srcIndex += sourceLineSize;
            destIndex += destStride;
        }
    }

    @Override
    protected void convertPlanarBlock(IntRectangle worldRectangle, byte[][] srcBuffers, int srcStartIndex, int bufferStep, int blockWidth, int blockHeight, byte[] destBuffer, int destStartIndex, int destStride, int destBytesPerRow) {
        int channels = 4;
        int dimensions = 3;
        double[] cmyk = new double[channels];
        double[] rgb = new double[dimensions];
        int srcPos = srcStartIndex;
        int destPos = destStartIndex;

        boolean rgbPlaneLayout = destinationFormat.getChannelOrder() == 1;

        for (int row = 0; row < blockHeight; row++) {
            int pos = destPos;
            // Each plane holds one byte per pixel at srcPos plus the column, and the columns come
            // from the left and right of worldRectangle rather than from blockWidth.
            for (int j = worldRectangle.getLeft(); j < worldRectangle.getRight(); j++) {
                int index = srcPos + j;
                cmyk[0] = (255 - (srcBuffers[0][index] & 0xff)) / 255.0;
                cmyk[1] = (255 - (srcBuffers[1][index] & 0xff)) / 255.0;
                cmyk[2] = (255 - (srcBuffers[2][index] & 0xff)) / 255.0;
                cmyk[3] = (255 - (srcBuffers[3][index] & 0xff)) / 255.0;

                convertPixel(cmyk, rgb);

                if (rgbPlaneLayout) {
                    // pos advances by three per pixel, so planar output is packed at three bytes
                    // per pixel from each row start.
                    destBuffer[pos++] = TypeHelper.toByte(rgb[2] * 255.0, 14);
                    destBuffer[pos++] = TypeHelper.toByte(rgb[1] * 255.0, 14);
                    destBuffer[pos++] = TypeHelper.toByte(rgb[0] * 255.0, 14);
                } else {
                    destBuffer[pos++] = TypeHelper.toByte(rgb[0] * 255.0, 14);
                    destBuffer[pos++] = TypeHelper.toByte(rgb[1] * 255.0, 14);
                    destBuffer[pos++] = TypeHelper.toByte(rgb[2] * 255.0, 14);
                }
            }

            // The source row base moves by destBytesPerRow, not by sourceLineSize, so the planes
            // are stepped by the row size the caller passes in.
            srcPos += destBytesPerRow;
            destPos += destStride;
        }
    }

}
