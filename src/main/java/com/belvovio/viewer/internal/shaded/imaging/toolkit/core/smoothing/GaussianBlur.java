/*
 * Blurs a bitmap of four bytes per pixel with a separable weighted window. The pixel bytes are
 * split into four int planes. A horizontal pass stores row averages in a second set of planes, and
 * a vertical pass averages those down each column straight into a new bitmap's buffer. buildKernel
 * supplies the tap count, the divisor and a table of weight times byte value, so each tap costs a
 * table read rather than a multiply. Taps outside the image repeat the nearest edge pixel on that
 * axis.
 */
package com.belvovio.viewer.internal.shaded.imaging.toolkit.core.smoothing;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MemoryTarget;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.c.a.t.b.memory.MemoryCopier;
import com.belvovio.viewer.internal.imaging3.RasterFrame;

public class GaussianBlur {
    /**
     * The window spans 2 * radius + 1 pixels on each axis. Radius 0 gives a single weight of 1
     * with sum 1, so each byte comes back unchanged. A negative radius fails with
     * NegativeArraySizeException inside buildKernel.
     */
    public static RasterBitmap blur(RasterBitmap orgBitmap, int radius) {
        RasterBitmap newBitmap = new RasterBitmap(orgBitmap.getWidth(), orgBitmap.getHeight(), 2498570);
        int[] offsets = null;
        int weightSum = 0;
        int[][] weights = null;
        // single-element arrays act as out-parameters of buildKernel
        int[][] offsetsRef = {offsets};
        int[] weightSumRef = {0};
        int[][][] weightsRef = {weights};
        buildKernel(radius, offsetsRef, weightSumRef, weightsRef);
        offsets = offsetsRef[0];
        weightSum = weightSumRef[0];
        weights = weightsRef[0];
        IntRectangle area = new IntRectangle(0, 0, orgBitmap.getWidth(), orgBitmap.getHeight());
        RasterFrame orgBitmapData = orgBitmap.lockBits(area.copy(), 1, orgBitmap.getPixelFormat());
        // Each plane holds one int per pixel at index y * width + x. The a planes take the source
        // bytes and the b planes take the horizontal-pass result.
        int len = orgBitmapData.getWidth() * orgBitmapData.getHeight();
        int[] a1 = new int[len];
        int[] a2 = new int[len];
        int[] a3 = new int[len];
        int[] a4 = new int[len];
        int[] b1 = new int[len];
        int[] b2 = new int[len];
        int[] b3 = new int[len];
        int[] b4 = new int[len];
        // Reads the locked buffer into a1..a4 in byte order, so it must run before unlockBits;
        // every later step reads only the planes.
        splitChannels(a1, a2, a3, a4, orgBitmapData);
        orgBitmap.unlockBits(orgBitmapData);
        int offS = 0;
        int k = 0;
        for (int i = 0; i < orgBitmapData.getHeight(); i++) {
            for (int j = 0; j < orgBitmapData.getWidth(); j++) {
                int value1 = 0;
                int value2 = 0;
                int value3 = 0;
                int value4 = 0;
                // The window starts radius pixels left of k and is clamped to the row that starts
                // at offS. For example, radius 2 at column 0 reads column 0 three times, then
                // columns 1 and 2.
                int index = k - radius;
                int weightsRead = 0;
                // offsets serves only as the tap count here; the contribution of tap z is
                // weights[z] looked up by the byte value.
                for (int z = 0; z < offsets.length; z++) {
                    if (index < offS) {
                        value1 += weights[weightsRead][a1[offS]];
                        value2 += weights[weightsRead][a2[offS]];
                        value3 += weights[weightsRead][a3[offS]];
                        value4 += weights[weightsRead][a4[offS]];
                    } else if (index > offS + orgBitmapData.getWidth() - 1) {
                        value1 += weights[weightsRead][a1[offS + orgBitmapData.getWidth() - 1]];
                        value2 += weights[weightsRead][a2[offS + orgBitmapData.getWidth() - 1]];
                        value3 += weights[weightsRead][a3[offS + orgBitmapData.getWidth() - 1]];
                        value4 += weights[weightsRead][a4[offS + orgBitmapData.getWidth() - 1]];
                    } else {
                        value1 += weights[weightsRead][a1[index]];
                        value2 += weights[weightsRead][a2[index]];
                        value3 += weights[weightsRead][a3[index]];
                        value4 += weights[weightsRead][a4[index]];
                    }
                    index++;
                    weightsRead++;
                }
                // Integer division truncates. Radius 1 has weights 1, 4, 1 and sum 6, so
                // neighbours 0, 60 and 120 give 360 / 6 = 60. The result stays in 0..255, which
                // the vertical pass relies on when it uses b values as weight-table indices.
                b1[k] = value1 / weightSum;
                b2[k] = value2 / weightSum;
                b3[k] = value3 / weightSum;
                b4[k] = value4 / weightSum;
                k++;
            }
            offS += orgBitmapData.getWidth();
        }
        // Output is written as one run of four bytes per pixel from byte 0, so k grows by four per
        // pixel across all rows.
        RasterFrame newBitmapData = newBitmap.lockBits(area.copy(), 2, orgBitmap.getPixelFormat());
        final MemoryTarget dstBuffer = newBitmapData.getBuffer();
        k = 0;
        for (int i = 0; i < orgBitmapData.getHeight(); i++) {
            int index1;
            int index2 = i - radius;
            index1 = index2 * orgBitmapData.getWidth();
            for (int j = 0; j < orgBitmapData.getWidth(); j++) {
                int value1 = 0;
                int value2 = 0;
                int value3 = 0;
                int value4 = 0;
                // index steps down column j one row per tap. Rows above the image read row 0 at
                // index j, and rows below read the last row at len - (width - j); width 4, height
                // 3 and j 1 give 12 - 3 = 9.
                int index = index1 + j;
                index2 = i - radius;
                int weightsRead = 0;
                for (int z = 0; z < offsets.length; z++) {
                    if (index2 < 0) {
                        value1 += weights[weightsRead][b1[j]];
                        value2 += weights[weightsRead][b2[j]];
                        value3 += weights[weightsRead][b3[j]];
                        value4 += weights[weightsRead][b4[j]];
                    } else if (index2 > orgBitmapData.getHeight() - 1) {
                        value1 += weights[weightsRead][b1[len - (orgBitmapData.getWidth() - j)]];
                        value2 += weights[weightsRead][b2[len - (orgBitmapData.getWidth() - j)]];
                        value3 += weights[weightsRead][b3[len - (orgBitmapData.getWidth() - j)]];
                        value4 += weights[weightsRead][b4[len - (orgBitmapData.getWidth() - j)]];
                    } else {
                        value1 += weights[weightsRead][b1[index]];
                        value2 += weights[weightsRead][b2[index]];
                        value3 += weights[weightsRead][b3[index]];
                        value4 += weights[weightsRead][b4[index]];
                    }
                    index += orgBitmapData.getWidth();
                    index2++;
                    weightsRead++;
                }
                MemoryCopier.writeByte(dstBuffer, k++, (byte) (value1 / weightSum));
                MemoryCopier.writeByte(dstBuffer, k++, (byte) (value2 / weightSum));
                MemoryCopier.writeByte(dstBuffer, k++, (byte) (value3 / weightSum));
                MemoryCopier.writeByte(dstBuffer, k++, (byte) (value4 / weightSum));
            }
        }
        newBitmap.unlockBits(newBitmapData);
        return newBitmap;
    }

    /**
     * Tap n in the left half weighs (n + 1) squared, the right half mirrors it, and the centre
     * weighs (radius + 1) squared. Radius 2 gives 1, 4, 9, 4, 1 and weightSum 19. weights[z][v]
     * holds that weight times v, for v in 0..255 only.
     */
    static void buildKernel(int radius, int[][] offsets, int[] weightSum, int[][][] weights) {
        offsets[0] = new int[radius * 2 + 1];
        weightSum[0] = 0;
        weights[0] = new int[radius * 2 + 1][256];
        for (int i = 1; i <= radius; i++) {
            int idxLow = radius - i;
            int idxHigh = radius + i;
            offsets[0][idxLow] = (idxLow + 1) * (idxLow + 1);
            offsets[0][idxHigh] = offsets[0][idxLow];
            weightSum[0] += offsets[0][idxHigh] + offsets[0][idxLow];
            for (int j = 0; j < 256; j++) {
                weights[0][idxLow][j] = offsets[0][idxHigh] * j;
                weights[0][idxHigh][j] = offsets[0][idxHigh] * j;
            }
        }
        offsets[0][radius] = (radius + 1) * (radius + 1);
        weightSum[0] += offsets[0][radius];
        for (int j = 0; j < 256; j++) {
            weights[0][radius][j] = offsets[0][radius] * j;
        }
    }

    /**
     * Masking with 0xff keeps each plane value in 0..255 instead of a negative signed byte. The
     * buffer is read as one run, four bytes per pixel.
     */
    static void splitChannels(int[] a1, int[] a2, int[] a3, int[] a4, RasterFrame bd) {
        final MemoryTarget srcBuffer = bd.getBuffer();
        int m = 0;
        int k = 0;
        for (int i = 0; i < bd.getHeight(); i++) {
            for (int j = 0; j < bd.getWidth(); j++) {
                a1[m] = MemoryCopier.readByte(srcBuffer, k++) & 0xff;
                a2[m] = MemoryCopier.readByte(srcBuffer, k++) & 0xff;
                a3[m] = MemoryCopier.readByte(srcBuffer, k++) & 0xff;
                a4[m] = MemoryCopier.readByte(srcBuffer, k++) & 0xff;
                m++;
            }
        }
    }
}
