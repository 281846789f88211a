/*
 * Blurs an image with a separable weighted average. blurWithRadius locks the source, and
 * readChannels splits each pixel's four bytes into per-channel int arrays. A horizontal pass
 * averages along rows into a second set of arrays, and a vertical pass averages those along
 * columns and writes bytes straight into the locked result. buildWeights supplies the kernel, its
 * weight total and a table of weight-times-value products shared by both passes, so each tap is a
 * lookup rather than a multiplication. Bytes are read and written in the same order, so channel
 * order is kept.
 */
package com.belvovio.viewer.internal.filter.blur;

import com.belvovio.viewer.internal.c.a.a.c.arraycopy.ArrayCopy;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.base.common.imaging2.BitmapData;
import com.belvovio.viewer.internal.c.a.a.c.misc.UniqueId;

public class AdaptiveBlur {
    public static RasterImage2 blurWithRadius(RasterImage2 image, int radius) {
        // The result has the source's size, and the vertical pass below fills all of its bytes.
        RasterImage2 result = new RasterImage2(image.getWidth4(), image.getHeight4(), 2498570);
        // Single-element arrays act as out parameters so buildWeights can return three results.
        int[][] weights = new int[1][];
        int[] totalWeight = new int[1];
        int[][][] lookup = new int[1][][];

        buildWeights(radius, weights, totalWeight, lookup);
        int[] weightsArray = weights[0];
        int totalWeightValue = totalWeight[0];
        int[][] lookupArray = lookup[0];
        Rectangle2 bounds = new Rectangle2(0, 0, image.getWidth4(), image.getHeight4());
        BitmapData bits0 = image.lockPixels(bounds.getBounds(), 1, image.getNativeFrames());

        // One int per pixel per channel. readChannels and the write loop both step four bytes per
        // pixel with no gap between rows, so each array holds width times height entries.
        int bufferSize = bits0.getWidth() * bits0.getHeight();
        int[] a1 = new int[bufferSize];
        int[] r1 = new int[bufferSize];
        int[] g1 = new int[bufferSize];
        int[] b1 = new int[bufferSize];
        int[] a2 = new int[bufferSize];
        int[] r2 = new int[bufferSize];
        int[] g2 = new int[bufferSize];
        int[] b2 = new int[bufferSize];

        // split the pixel bytes into one array per channel
        readChannels(a1, r1, g1, b1, bits0);
        image.unlockPixels(bits0);

        int x = 0;
        int y = 0;

        // xx is the linear index of the pixel being produced and keeps counting across rows, while
        // rowStart marks the first index of the current row.
        int xx = x;
        int rowStart = 0;
        int ra = 0;
        int rr = 0;
        int rg = 0;
        int rb = 0;
        int w = 0;
        // horizontal pass; samples beyond a row's ends repeat its edge pixels
        for (int i = 0; i < bits0.getHeight(); i++) {
            for (int j = 0; j < bits0.getWidth(); j++) {
                ra = 0;
                rr = 0;
                rg = 0;
                rb = 0;
                // The window starts radius pixels to the left. With radius 1, weights 1, 4, 1
                // (total 6) and row values 10, 20, 30, the first pixel clamps its left tap to 10
                // and gets (10 + 40 + 20) / 6 = 11 after integer division; the middle pixel gets
                // (10 + 80 + 30) / 6 = 20.
                x = xx - radius;
                for (int k = 0; k < weightsArray.length; k++) {
                    if (x < rowStart) {
                        ra += lookupArray[k][a1[rowStart]];
                        rr += lookupArray[k][r1[rowStart]];
                        rg += lookupArray[k][g1[rowStart]];
                        rb += lookupArray[k][b1[rowStart]];
                    } else if (x > rowStart + bits0.getWidth() - 1) {
                        ra += lookupArray[k][a1[rowStart + bits0.getWidth() - 1]];
                        rr += lookupArray[k][r1[rowStart + bits0.getWidth() - 1]];
                        rg += lookupArray[k][g1[rowStart + bits0.getWidth() - 1]];
                        rb += lookupArray[k][b1[rowStart + bits0.getWidth() - 1]];
                    } else {
                        ra += lookupArray[k][a1[x]];
                        rr += lookupArray[k][r1[x]];
                        rg += lookupArray[k][g1[x]];
                        rb += lookupArray[k][b1[x]];
                    }
                    x++;
                }
                w = xx;
                a2[w] = ra / totalWeightValue;
                r2[w] = rr / totalWeightValue;
                g2[w] = rg / totalWeightValue;
                b2[w] = rb / totalWeightValue;
                xx++;
            }
            rowStart += bits0.getWidth();
        }
        BitmapData bits1 = result.lockPixels(bounds.getBounds(), 2, image.getNativeFrames());
        UniqueId ptr = bits1.getPixelData();

        int offset = 0;
        // vertical pass; samples above the top or below the bottom repeat the edge rows
        for (int i = 0; i < bits0.getHeight(); i++) {
            // x is the row of the first tap and may be negative. sub1 is that row's linear offset,
            // so xx = sub1 + j walks down column j by adding the width once per tap.
            x = i - radius;
            int sub1 = x * bits0.getWidth();
            for (int j = 0; j < bits0.getWidth(); j++) {
                ra = 0;
                rr = 0;
                rg = 0;
                rb = 0;
                xx = sub1 + j;
                y = x;
                for (int k = 0; k < weightsArray.length; k++) {
                    // Taps above the image reuse row 0 of column j. Taps below reuse the last row,
                    // whose column j sits at bufferSize - (width - j).
                    if (y < 0) {
                        ra += lookupArray[k][a2[j]];
                        rr += lookupArray[k][r2[j]];
                        rg += lookupArray[k][g2[j]];
                        rb += lookupArray[k][b2[j]];
                    } else if (y > bits0.getHeight() - 1) {
                        w = (bufferSize - (bits0.getWidth() - j));
                        ra += lookupArray[k][a2[w]];
                        rr += lookupArray[k][r2[w]];
                        rg += lookupArray[k][g2[w]];
                        rb += lookupArray[k][b2[w]];
                    } else {
                        ra += lookupArray[k][a2[xx]];
                        rr += lookupArray[k][r2[xx]];
                        rg += lookupArray[k][g2[xx]];
                        rb += lookupArray[k][b2[xx]];
                    }
                    xx += bits0.getWidth();
                    y++;
                }
                // Each average lies in 0..255 because all weights are positive and divided by
                // their total. The byte cast therefore keeps the value's eight bits, and the four
                // writes per pixel follow the read order.
                w = ra / totalWeightValue;
                ArrayCopy.writeByte(ptr, offset++, (byte) w);
                w = rr / totalWeightValue;
                ArrayCopy.writeByte(ptr, offset++, (byte) w);
                w = rg / totalWeightValue;
                ArrayCopy.writeByte(ptr, offset++, (byte) w);
                w = rb / totalWeightValue;
                ArrayCopy.writeByte(ptr, offset++, (byte) w);
            }
        }
        result.unlockPixels(bits1);

        return result;
    }

    /**
     * Builds a kernel of 2·radius+1 taps whose weights grow quadratically toward the centre: the
     * tap at index n gets (n+1)², mirrored on the other side, and the centre gets (radius+1)². For
     * radius 2 the weights are 1, 4, 9, 4, 1 with total 19. lookup[k][v] holds weight k times byte
     * value v for v in 0..255. Radius 0 gives the single weight 1 and an unchanged image; a
     * negative radius makes the array size negative and throws NegativeArraySizeException.
     */
    static void buildWeights(int radius, int[][] weights, int[] totalWeight, int[][][] lookup) {
        int size = 2 * radius + 1;
        int halfSize = radius;
        weights[0] = new int[size];

        totalWeight[0] = 0;

        lookup[0] = new int[size][256];

        for (int i = 1; i <= radius; i++) {
            int index1 = halfSize - i;
            int index2 = halfSize + i;

            weights[0][index1] = (index1 + 1) * (index1 + 1);
            weights[0][index2] = weights[0][index1];
            totalWeight[0] += weights[0][index2] + weights[0][index1];
            for (int j = 0; j < 256; j++) {
                lookup[0][index1][j] = weights[0][index2] * j;
                lookup[0][index2][j] = weights[0][index2] * j;
            }
        }

        weights[0][radius] = (radius + 1) * (radius + 1);
        totalWeight[0] += weights[0][radius];

        for (int j = 0; j < 256; j++) {
            lookup[0][radius][j] = weights[0][radius] * j;
        }
    }

    /**
     * Reads four consecutive bytes per pixel into a1, r1, g1, b1 in that order, with the byte
     * offset advancing four per pixel and never skipping. The & 0xFF mask turns signed bytes into
     * 0..255 so they can index the lookup table.
     */
    static void readChannels(int[] a1, int[] r1, int[] g1, int[] b1, BitmapData bits0) {
        UniqueId ptr = bits0.getPixelData();
        int b = 0;
        int bufIdx = 0;

        for (int i = 0; i < bits0.getHeight(); i++) {
            for (int j = 0; j < bits0.getWidth(); j++) {
                a1[bufIdx] = ArrayCopy.readByte(ptr, b++) & 0xFF;
                r1[bufIdx] = ArrayCopy.readByte(ptr, b++) & 0xFF;
                g1[bufIdx] = ArrayCopy.readByte(ptr, b++) & 0xFF;
                b1[bufIdx] = ArrayCopy.readByte(ptr, b++) & 0xFF;
                bufIdx++;
            }
        }
    }
}
