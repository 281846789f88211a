/*
 * Blurs a bitmap with a weighted moving window of radius r in two separable passes and returns a
 * new bitmap of format 2498570. initWindowTables first builds the window weights, their sum and,
 * for each window position, a table of weight × channel value, so the inner loops only add table
 * entries. extractChannels splits the locked source into four int arrays. The horizontal pass
 * filters these into the *FIL arrays, clamping samples beyond a row's ends to its edge pixels. The
 * vertical pass then filters those columns, clamping to the first and last rows, and writes four
 * bytes per pixel into the result.
 */
package com.belvovio.viewer.internal.blur;

import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;

public class SlidingWindowBlur {
    public static RasterBitmap slidingWindowBlur(RasterBitmap sourceBMP, int r) {
        RasterBitmap resultBMP = new RasterBitmap(sourceBMP.getWidth(), sourceBMP.getHeight(),
                2498570);

        int[] weightsOfWindow = null;
        int sumOfWeights = 0;
        int[][] rgbTransformOfWeightsOfWindow = null;

        // Java has no out parameters, so each value initWindowTables produces comes back through
        // slot 0 of a one-element array and is copied out below.
        int[][] weightsOfWindowArr = new int[][]{
                weightsOfWindow
        };
        int[] sumOfWeightsArr = new int[]{
                sumOfWeights
        };
        int[][][] rgbTransformOfWeightsOfWindowArr = new int[][][]{
                rgbTransformOfWeightsOfWindow
        };
        initWindowTables(r, weightsOfWindowArr, sumOfWeightsArr, rgbTransformOfWeightsOfWindowArr);
        weightsOfWindow = weightsOfWindowArr[0];
        sumOfWeights = sumOfWeightsArr[0];
        rgbTransformOfWeightsOfWindow = rgbTransformOfWeightsOfWindowArr[0];

        IntRect rectForLocking = new IntRect(0, 0, sourceBMP.getWidth(), sourceBMP.getHeight());

        // Locks the whole source in its own format; the channel arrays filled from it hold one int
        // per pixel at index y × width + x.
        BitmapData2 data = sourceBMP.lockPixels(rectForLocking.copy(), 1, sourceBMP.getFormat());
        int width = data.getWidth(), height = data.getHeight();
        int wh = width * height;

        // CH = Channel:
        int[] chA = new int[wh], chR = new int[wh], chG = new int[wh], chB = new int[wh];
        int[] chAFIL = new int[wh], chRFIL = new int[wh], chGFIL = new int[wh], chBFIL = new int[wh];

        extractChannels(chA, chR, chG, chB, data);
        // The source is unlocked as soon as its bytes are copied out, so both passes work only on
        // the int arrays.
        sourceBMP.unlockRegion(data);

        int yOffset;
        int ftCount, dtCount;
        int aVal, rVal, gVal, bVal;

        int tw = width;
        int th = height;

        // Horizontal pass: yOffset is the index of the first pixel of the current row
        yOffset = 0;
        dtCount = 0;

        for (int y = 0; y < th; y++) {
            for (int x = 0; x < tw; x++) {
                aVal = 0;
                rVal = 0;
                gVal = 0;
                bVal = 0;
                // ftCount walks through the window samples around the current pixel
                ftCount = dtCount - r;
                // The window takes 2r + 1 samples starting r pixels left of dtCount; e.g. with
                // width 10 and r 2, the first pixel of row 1 (dtCount 10) would read indices 8 and
                // 9, which lie in row 0, so index 10 is read in their place, then 10, 11 and 12.
                for (int j = 0; j < weightsOfWindow.length; j++) {
                    // If out of bounds, just put edge values into window

                    /* LEFT EDGE */
                    if (ftCount < yOffset) {
                        aVal += rgbTransformOfWeightsOfWindow[j][chA[yOffset]];
                        rVal += rgbTransformOfWeightsOfWindow[j][chR[yOffset]];
                        gVal += rgbTransformOfWeightsOfWindow[j][chG[yOffset]];
                        bVal += rgbTransformOfWeightsOfWindow[j][chB[yOffset]];
                    }
                    /* RIGHT EDGE */
                    else if (ftCount > (yOffset + tw - 1) /*the right edge pixels*/) {
                        aVal += rgbTransformOfWeightsOfWindow[j][chA[(yOffset + tw - 1)]];
                        rVal += rgbTransformOfWeightsOfWindow[j][chR[(yOffset + tw - 1)]];
                        gVal += rgbTransformOfWeightsOfWindow[j][chG[(yOffset + tw - 1)]];
                        bVal += rgbTransformOfWeightsOfWindow[j][chB[(yOffset + tw - 1)]];
                    }
                    /* MIDDLE */
                    else {
                        aVal += rgbTransformOfWeightsOfWindow[j][chA[ftCount]];
                        rVal += rgbTransformOfWeightsOfWindow[j][chR[ftCount]];
                        gVal += rgbTransformOfWeightsOfWindow[j][chG[ftCount]];
                        bVal += rgbTransformOfWeightsOfWindow[j][chB[ftCount]];
                    }

                    ftCount++;
                }
                /* Result */
                chAFIL[dtCount] = aVal / sumOfWeights;
                chRFIL[dtCount] = rVal / sumOfWeights;
                chGFIL[dtCount] = gVal / sumOfWeights;
                chBFIL[dtCount] = bVal / sumOfWeights;

                dtCount++;
            }
            // Next line
            yOffset += tw;
        }

        // Vertical pass, written into the result bitmap
        data = resultBMP.lockPixels(rectForLocking.copy(), 2, sourceBMP.getFormat());

        LongId pixels = data.getPixels();

        int yPos;
        int sum;
        int writePos = 0;

        for (int y = 0; y < th; y++) {
            // first row of the window for this line
            yPos = y - r;
            // sum is the flat index of the window's first row and is negative near the top; it is
            // only read through memPos while rowPos lies inside the image.
            sum = yPos * tw;
            // Loop one line
            for (int x = 0; x < tw; x++) {
                aVal = 0;
                rVal = 0;
                gVal = 0;
                bVal = 0;

                int memPos = sum + x;
                int rowPos = yPos;

                for (int j = 0; j < weightsOfWindow.length; j++) {
                    // rows above the image repeat the first row
                    if (rowPos < 0) {
                        aVal += rgbTransformOfWeightsOfWindow[j][chAFIL[x]];
                        rVal += rgbTransformOfWeightsOfWindow[j][chRFIL[x]];
                        gVal += rgbTransformOfWeightsOfWindow[j][chGFIL[x]];
                        bVal += rgbTransformOfWeightsOfWindow[j][chBFIL[x]];
                    }
                    // rows below the image repeat the last row
                    else if (rowPos > (th - 1)) {
                        // Index of column x in the last row, e.g. wh 100, tw 10 and x 3 give 93.
                        int lastRowPos = wh - (tw - x);
                        aVal += rgbTransformOfWeightsOfWindow[j][chAFIL[lastRowPos]];
                        rVal += rgbTransformOfWeightsOfWindow[j][chRFIL[lastRowPos]];
                        gVal += rgbTransformOfWeightsOfWindow[j][chGFIL[lastRowPos]];
                        bVal += rgbTransformOfWeightsOfWindow[j][chBFIL[lastRowPos]];
                    } else {
                        aVal += rgbTransformOfWeightsOfWindow[j][chAFIL[memPos]];
                        rVal += rgbTransformOfWeightsOfWindow[j][chRFIL[memPos]];
                        gVal += rgbTransformOfWeightsOfWindow[j][chGFIL[memPos]];
                        bVal += rgbTransformOfWeightsOfWindow[j][chBFIL[memPos]];
                    }
                    memPos += tw;
                    rowPos++;
                }

                // Bytes go out in a, r, g, b order with writePos running across all rows, so the
                // result is filled as width × height packed 4-byte pixels; each value is at most
                // 255 and the cast keeps its low 8 bits.
                MemoryCopier.writeByte(pixels, writePos++, (byte) (aVal / sumOfWeights));
                MemoryCopier.writeByte(pixels, writePos++, (byte) (rVal / sumOfWeights));
                MemoryCopier.writeByte(pixels, writePos++, (byte) (gVal / sumOfWeights));
                MemoryCopier.writeByte(pixels, writePos++, (byte) (bVal / sumOfWeights));
            }
        }

        resultBMP.unlockRegion(data);

        return resultBMP;
    }

    /*
     * Builds the window weights ((distance from the edge + 1) squared), their sum
     * and lookup tables of weight * channel value for every window position.
     */
    static void initWindowTables(int r, int[][] weightsOfWindow, int[] sumOfWeights,
                                 int[][][] rgbTransformOfWeightsOfWindow) {

        // For r 2 the weights are 1, 4, 9, 4, 1 with sum 19; for r 0 the window is just the center
        // weight 1 and every value comes out unchanged.
        weightsOfWindow[0] = new int[2 * r + 1];
        sumOfWeights[0] = 0;
        rgbTransformOfWeightsOfWindow[0] = new int[2 * r + 1][256];

        for (int i = 1; i <= r; i++) {
            int ml = r - i;
            int mr = r + i;
            weightsOfWindow[0][ml] = (ml + 1) * (ml + 1);
            weightsOfWindow[0][mr] = weightsOfWindow[0][ml];

            sumOfWeights[0] += weightsOfWindow[0][ml] + weightsOfWindow[0][mr];

            for (int j = 0; j < 256; j++) {
                // ml and mr mirror each other around r, so one product fills both tables; each
                // table maps a channel value 0..255 to weight × value.
                int mul = weightsOfWindow[0][mr] * j;
                rgbTransformOfWeightsOfWindow[0][ml][j] = mul;
                rgbTransformOfWeightsOfWindow[0][mr][j] = mul;
            }
        }
        // Center weight
        weightsOfWindow[0][r] = (r + 1) * (r + 1);
        sumOfWeights[0] += weightsOfWindow[0][r];

        for (int j = 0; j < 256; j++) {
            rgbTransformOfWeightsOfWindow[0][r][j] = weightsOfWindow[0][r] * j;
        }
    }

    // Splits the 4-byte pixels into separate channel arrays
    static void extractChannels(int[] a, int[] r, int[] g, int[] b, BitmapData2 data) {
        LongId barray = data.getPixels();
        // Reads width × height × 4 consecutive bytes from the start of the locked pixels, with no
        // row padding skipped; the four bytes of each pixel, in memory order, go to a, r, g and b.
        int indexSort = 0, indexUnsort = 0;
        for (int y = 0; y < data.getHeight(); y++) {
            for (int x = 0; x < data.getWidth(); x++) {
                a[indexSort] = MemoryCopier.readByte(barray, indexUnsort++) & 0xFF;
                r[indexSort] = MemoryCopier.readByte(barray, indexUnsort++) & 0xFF;
                g[indexSort] = MemoryCopier.readByte(barray, indexUnsort++) & 0xFF;
                b[indexSort] = MemoryCopier.readByte(barray, indexUnsort++) & 0xFF;
                indexSort++;
            }
        }
    }
}
