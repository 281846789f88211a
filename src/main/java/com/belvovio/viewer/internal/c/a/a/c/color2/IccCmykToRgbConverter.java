/*
 * Turns CMYK pixels into three output bytes through the inherited convertPixel. writeRows handles
 * interleaved rows and writePlanarRows handles four separate planes. Each input byte is inverted
 * and scaled to 0..1, so 0 becomes 1.0 and 255 becomes 0.0, before conversion. Each result is then
 * scaled by 255 back to a byte. When the source sample model reports channel order 1, the three
 * results are written in reverse order.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.Rectangle2;

public class IccCmykToRgbConverter extends ColorConverterAdapter {
    @Override
    protected void writeRows(byte[] src, int index, int x, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        // These scratch arrays are reused for every pixel; convertPixel fills resultPixel from
        // sourcePixel.
        double[] sourcePixel = new double[4];
        double[] resultPixel = new double[3];
        // The source step comes from the destination sample model and the destination step from
        // the source sample model; srcPos and dstPos advance by these per pixel.
        int sourceBytesPerPixel = this.destinationSampleModel.getBytesPerPixel();
        int destBytesPerPixel = this.sourceSampleModel.getBytesPerPixel();
        boolean swap = this.sourceSampleModel.getChannelOrder() == 1;

        for (int row = 0; row < height; ++row) {
            int srcPos = index + row * this.lineSize;
            int dstPos = dstIndex + row * dstStride;

            for (int i = 0; i < width; ++i) {
                sourcePixel[0] = (double) (255 - (src[srcPos] & 255)) / 255.0D;
                sourcePixel[1] = (double) (255 - (src[srcPos + 1] & 255)) / 255.0D;
                sourcePixel[2] = (double) (255 - (src[srcPos + 2] & 255)) / 255.0D;
                sourcePixel[3] = (double) (255 - (src[srcPos + 3] & 255)) / 255.0D;
                this.convertPixel(sourcePixel, resultPixel);
                if (swap) {
                    dst[dstPos] = CharFactory.toByte(resultPixel[2] * 255.0D, 14);
                    dst[dstPos + 1] = CharFactory.toByte(resultPixel[1] * 255.0D, 14);
                    dst[dstPos + 2] = CharFactory.toByte(resultPixel[0] * 255.0D, 14);
                } else {
                    dst[dstPos] = CharFactory.toByte(resultPixel[0] * 255.0D, 14);
                    dst[dstPos + 1] = CharFactory.toByte(resultPixel[1] * 255.0D, 14);
                    dst[dstPos + 2] = CharFactory.toByte(resultPixel[2] * 255.0D, 14);
                }

                srcPos += sourceBytesPerPixel;
                dstPos += destBytesPerPixel;
            }
        }

    }

    @Override
    protected void writePlanarRows(Rectangle2 srcRect, byte[][] planes, int srcIndex, int x, int width, int height, byte[] dst, int dstIndex, int dstStride, int srcStride) {
        double[] sourcePixel = new double[4];
        double[] resultPixel = new double[3];
        int srcPos = srcIndex;
        int dstPos = dstIndex;
        boolean swap = this.sourceSampleModel.getChannelOrder() == 1;

        for (int row = 0; row < height; ++row) {
            int tempDestPos = dstPos;

            // Walks columns from srcRect's left edge to its right edge rather than from x over
            // width, reading the same offset srcPos + column from each of the four planes.
            for (int i = srcRect.getLeft(); i < srcRect.getRight(); ++i) {
                int sourcePos = srcPos + i;
                sourcePixel[0] = (double) (255 - (planes[0][sourcePos] & 255)) / 255.0D;
                sourcePixel[1] = (double) (255 - (planes[1][sourcePos] & 255)) / 255.0D;
                sourcePixel[2] = (double) (255 - (planes[2][sourcePos] & 255)) / 255.0D;
                sourcePixel[3] = (double) (255 - (planes[3][sourcePos] & 255)) / 255.0D;
                this.convertPixel(sourcePixel, resultPixel);
                if (swap) {
                    dst[tempDestPos++] = CharFactory.toByte(resultPixel[2] * 255.0D, 14);
                    dst[tempDestPos++] = CharFactory.toByte(resultPixel[1] * 255.0D, 14);
                    dst[tempDestPos++] = CharFactory.toByte(resultPixel[0] * 255.0D, 14);
                } else {
                    dst[tempDestPos++] = CharFactory.toByte(resultPixel[0] * 255.0D, 14);
                    dst[tempDestPos++] = CharFactory.toByte(resultPixel[1] * 255.0D, 14);
                    dst[tempDestPos++] = CharFactory.toByte(resultPixel[2] * 255.0D, 14);
                }
            }

            // Rows advance by srcStride in the planes and by dstStride in dst; within a row, dst
            // advances three bytes per pixel.
            srcPos += srcStride;
            dstPos += dstStride;
        }

    }
}
