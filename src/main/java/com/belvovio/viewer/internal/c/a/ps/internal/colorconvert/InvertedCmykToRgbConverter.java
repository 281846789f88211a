/*
 * Converts inverted CMYK pixels to three RGB bytes, from packed or planar source data. Each
 * channel byte is inverted (255 minus value) and scaled to 0..1, then the action returned by
 * createAction fills rgbColor, and each result is scaled by 255 and narrowed to a byte. When the
 * destination format's getPixelFormat returns 1, the three bytes are written in reverse order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.AsyncActions.Action2;
import com.belvovio.viewer.internal.c.a.ps.internal.numeric.TypeHelper;

public class InvertedCmykToRgbConverter extends MaskSpec {
    /**
     * Converts the bitmap line from the inverted CMYK to RGB format.
     *
     * @param src          The source byte array.
     * @param srcOffset    The starting offset in the <paramref name="src"/> byte array.
     * @param x            The x.
     * @param width        The width.
     * @param height       The height.
     * @param dst          The destination byte array.
     * @param dstOffset    The starting offset in the <paramref name="dst"/> byte array.
     * @param blockCount   The easy block size.
     */
    @Override
    protected void convertLine(byte[] src, int srcOffset, int x, int width, int height,
                               byte[] dst, int dstOffset, int blockCount) {
        // Both buffers are reused for every pixel; execute writes into rgbColor, which is read
        // right after.
        double[] cmykColor = new double[4];
        double[] rgbColor = new double[3];
        // The source advances by its channel count, so channels past the fourth are skipped; the
        // destination advances by its own count while only three bytes are written per pixel, so
        // any further bytes stay unchanged.
        int pixelSize = this.srcFormat.getChannelsCount();
        int bytesPerPixel = this.dstFormat.getChannelsCount();
        int srcIndex = srcOffset;
        int dstIndex = dstOffset;
        boolean isBigEndian = this.dstFormat.getPixelFormat() == 1;

        Action2 createAction = createAction();
        for (; height > 0; height--) {
            int localSrcIndex = srcIndex;
            int localDstIndex = dstIndex;

            for (int idx = 0; idx < width; idx++) {
                // Inverted CMYK
                cmykColor[0] = (255 - (src[localSrcIndex] & 0xFF)) / 255.0;
                cmykColor[1] = (255 - (src[localSrcIndex + 1] & 0xFF)) / 255.0;
                cmykColor[2] = (255 - (src[localSrcIndex + 2] & 0xFF)) / 255.0;
                cmykColor[3] = (255 - (src[localSrcIndex + 3] & 0xFF)) / 255.0;

                createAction.execute(cmykColor, rgbColor);
                if (isBigEndian) {
                    dst[localDstIndex] = TypeHelper.toByte(rgbColor[2] * 255.0);
                    dst[localDstIndex + 1] = TypeHelper.toByte(rgbColor[1] * 255.0);
                    dst[localDstIndex + 2] = TypeHelper.toByte(rgbColor[0] * 255.0);
                } else {
                    dst[localDstIndex] = TypeHelper.toByte(rgbColor[0] * 255.0);
                    dst[localDstIndex + 1] = TypeHelper.toByte(rgbColor[1] * 255.0);
                    dst[localDstIndex + 2] = TypeHelper.toByte(rgbColor[2] * 255.0);
                }

                localSrcIndex += pixelSize;
                localDstIndex += bytesPerPixel;
            }

            // Source rows advance by lineSize and destination rows by blockCount, so the two
            // strides may differ.
            srcIndex += this.lineSize;
            dstIndex += blockCount;
        }
    }

    @Override
    protected void convertPlanarLine(Rectangle2 rect, byte[][] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset, int blockCount, int stride) {
        // Unlike the packed path, four planes and three output bytes per pixel are fixed here,
        // whatever the channel counts of the formats.
        int componentsCount = 4;
        int bytesPerPixel = 3;
        double[] cmykColor = new double[componentsCount];
        double[] rgbColor = new double[bytesPerPixel];

        // Plane rows start at srcOffset plus top times stride, and the column index is absolute:
        // with srcOffset 0, stride 100, top 2 and left 5, the first pixel is read at index 205 in
        // each of the four planes.
        int localSrcOffset = srcOffset + rect.getTop() * stride;
        int localDstOffset = dstOffset;
        int x0 = rect.getRight();
        int y0 = rect.getLeft();
        boolean isBigEndian = this.dstFormat.getPixelFormat() == 1;
        Action2 convertAction = createAction();
            
        for (int y = 0; y < height; y++, localDstOffset += blockCount) {
            int dstIndex2 = localDstOffset;

            // Columns run from the rectangle's left edge up to, but not including, its right edge.
            for (int column = y0; column < x0; column++) {
                int src1 = localSrcOffset + column;
                
                cmykColor[0] = (255 - (src[0][src1] & 0xff))/255.0;
                cmykColor[1] = (255 - (src[1][src1] & 0xff))/255.0;
                cmykColor[2] = (255 - (src[2][src1] & 0xff))/255.0;
                cmykColor[3] = (255 - (src[3][src1] & 0xff))/255.0;

                convertAction.execute(cmykColor, rgbColor);

                if (isBigEndian)
                {
                    dst[dstIndex2++] = TypeHelper.toByte(rgbColor[2] * 255.0);
                    dst[dstIndex2++] = TypeHelper.toByte(rgbColor[1] * 255.0);
                    dst[dstIndex2++] = TypeHelper.toByte(rgbColor[0] * 255.0);
                }
                else
                {
                    dst[dstIndex2++] = TypeHelper.toByte(rgbColor[0] * 255.0);
                    dst[dstIndex2++] = TypeHelper.toByte(rgbColor[1] * 255.0);
                    dst[dstIndex2++] = TypeHelper.toByte(rgbColor[2] * 255.0);
                }
            }

            localSrcOffset += stride;
        }
    }
}
