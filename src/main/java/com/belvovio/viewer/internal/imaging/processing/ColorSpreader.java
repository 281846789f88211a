/*
 * Finds each pixel of the target color that has a differing neighbor above, left, right or below,
 * and replaces every pixel within twice the radius of it with the mean of the surrounding window.
 * Averages are read from sourcePixels and written into destPixels, which is saved over the same
 * area of destImg at the end.
 */
package com.belvovio.viewer.internal.imaging.processing;

import com.belvovio.viewer.internal.drawing7.ap;
import com.belvovio.viewer.internal.drawing7.ar;
import com.belvovio.viewer.internal.drawing7.h_2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.bD;

/**
 * Smooths the borders of areas that hold a target color: around each target-colored pixel
 * that touches another color, the pixels of a surrounding window are replaced by a
 * box-filter average.
 */
public final class ColorSpreader {

  private ColorSpreader() {
  }

  /**
   * @param srcimage image to read.
   * @param destImg  image to write.
   * @param radius   half of the window reach.
   * @param colr     area to process.
   * @param target   color whose borders are smoothed.
   */
  public static void spreadColor(ap srcimage, ap destImg, int radius, ar colr,
                                 h_2 target) {
    int targetArgb = target.toArgb();
    int alpha = target.getA() & 0xFF;
    int spreadRed = target.getR() & 0xFF;
    int spreadGreen = target.getG() & 0xFF;
    int spreadBlue = target.getB() & 0xFF;
    // With a fully transparent target, a neighbor counts as different only when its alpha is
    // non-zero, and target-colored pixels inside a window are left out of the color average.
    boolean isFullyTransparent = alpha == 0;
    int[] sourcePixels = srcimage.loadArgb32Pixels(colr);
    int[] destPixels = srcimage.loadArgb32Pixels(colr);
    int areaHeight = colr.getHeight();
    int areaWidth = colr.getWidth();
    int maxX = areaWidth - 1;
    int maxY = areaHeight - 1;
    // The window reaches twice the radius on each side, so radius 1 gives windowSize 2 and a 5 x 5
    // window with totalPixels 25; this count is the divisor even where the window runs past the
    // area.
    int windowSize = radius * 2;
    int totalPixels = (windowSize * 2 + 1) * (windowSize * 2 + 1);
    for (int y = 0; y < areaHeight; ++y) {
      for (int x = 0; x < areaWidth; ++x) {
        int currentRowOffset = y * areaWidth;
        int currentIdx = currentRowOffset + x;
        int aboveRowOffset = bD.b(y - 1, 0) * areaWidth;
        int belowRowOffset = bD.d(y + 1, maxY) * areaWidth;
        // Only target-colored pixels can start smoothing.
        if (sourcePixels[currentIdx] != targetArgb) {
          continue;
        }
        int aboveIdx = aboveRowOffset + x;
        int leftIdx = currentRowOffset + bD.b(x - 1, 0);
        int rightIdx = currentRowOffset + bD.d(x + 1, maxX);
        int belowIdx = belowRowOffset + x;
        int nearbyArgb = targetArgb;
        int aboveArgb = sourcePixels[aboveIdx];
        // Neighbors are tested above, left, right, then below; the first that differs ends the
        // search, and nearbyArgb only matters by being unequal to targetArgb.
        if (aboveArgb != targetArgb && !isFullyTransparent
            || isFullyTransparent && (aboveArgb >> 24 & 0xFF) != 0) {
          nearbyArgb = aboveArgb;
        } else {
          int leftArgb = sourcePixels[leftIdx];
          if (leftArgb != targetArgb && !isFullyTransparent
              || isFullyTransparent && (leftArgb >> 24 & 0xFF) != 0) {
            nearbyArgb = leftArgb;
          } else {
            int rightArgb = sourcePixels[rightIdx];
            if (rightArgb != targetArgb && !isFullyTransparent
                || isFullyTransparent && (rightArgb >> 24 & 0xFF) != 0) {
              nearbyArgb = rightArgb;
            } else {
              int belowArgb = sourcePixels[belowIdx];
              if (belowArgb != targetArgb && !isFullyTransparent
                  || isFullyTransparent && (belowArgb >> 24 & 0xFF) != 0)
                nearbyArgb = belowArgb;
            }
          }
        }
        // A target pixel with no differing neighbor lies inside its area and is left alone.
        if (nearbyArgb == targetArgb) {
          continue;
        }
        int winTop = bD.b(0, y - windowSize);
        int winBottom = bD.d(maxY, y + windowSize);
        int winLeft = bD.b(0, x - windowSize);
        int winRight = bD.d(maxX, x + windowSize);
        for (int fy = winTop; fy <= winBottom; fy++) {
          int destRowOffset = fy * areaWidth;
          for (int fx = winLeft; fx <= winRight; fx++) {
            int destIdx = destRowOffset + fx;
            int windowTop = fy - windowSize;
            int windowBottom = fy + windowSize;
            int windowLeft = fx - windowSize;
            int windowRight = fx + windowSize;
            int totalR = 0;
            int totalG = 0;
            int totalB = 0;
            int totalA = 0;
            int transparentCount = 0;
            for (int wy = windowTop; wy <= windowBottom; wy++) {
              int sourceRowOffset = wy * areaWidth;
              for (int wx = windowLeft; wx <= windowRight; wx++) {
                // Window positions outside the area count as the target color when it has alpha,
                // or as transparent slots otherwise.
                if (wx >= 0 && wx <= maxX && wy >= 0 && wy <= maxY) {
                  int sourcePixel = sourcePixels[sourceRowOffset + wx];
                  if (sourcePixel == targetArgb && alpha == 0) {
                    transparentCount++;
                  } else {
                    totalR += sourcePixel >> 16 & 0xFF;
                    totalG += sourcePixel >> 8 & 0xFF;
                    totalB += sourcePixel & 0xFF;
                    totalA += sourcePixel >> 24 & 0xFF;
                  }
                } else if (alpha > 0) {
                  totalR += spreadRed;
                  totalG += spreadGreen;
                  totalB += spreadBlue;
                  totalA += alpha;
                } else {
                  transparentCount++;
                }
              }
            }
            // Transparent slots are filled with the mean of the counted pixels, so the division
            // below yields that mean: 20 counted pixels with red sum 2000 and 5 transparent slots
            // give 2000 + 100 * 5 = 2500, and 2500 / 25 = 100. Alpha is not filled in, so
            // transparent slots lower it. When every slot is transparent the sums stay 0 and the
            // pixel becomes 0.
            if (transparentCount > 0 && transparentCount != totalPixels) {
              int realCount = totalPixels - transparentCount;
              totalR += totalR / realCount * transparentCount;
              totalG += totalG / realCount * transparentCount;
              totalB += totalB / realCount * transparentCount;
            }
            // Each channel is divided before shifting, which keeps every channel from 0 to 255.
            destPixels[destIdx] = totalR / totalPixels << 16 | totalG / totalPixels << 8
                | totalB / totalPixels | totalA / totalPixels << 24;
          }
        }
      }
    }
    // The whole destPixels array is written back over colr, including pixels that no window
    // touched.
    destImg.saveArgb32Pixels(colr, destPixels);
  }
}
