/*
 * Runs Canny-style edge detection over one rectangle. First the source is filtered with the
 * options' kernel size and sigma, then its pixels are loaded and go through three steps in a fixed
 * order. computeGradients fills Sobel magnitudes, quantized directions and the peak magnitude.
 * suppressNonMaxima turns those into a new pixel array that keeps only local maxima, as scaled
 * gray. removeWeakEdges applies the two thresholds to that array in place, and the array is then
 * saved to the target. All three steps share the same interior bounds and leave a one-pixel
 * border, because each one reads eight neighbours.
 */
package com.belvovio.viewer.internal.drawing.engine.ps.internal.edges;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing.engine.ps.imaging.filters.CellType;
import com.belvovio.viewer.internal.drawing.engine.ps.imaging.filters.CrossPaintContext;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.types.TypeHelper;

public class CannyEdgeDetector {

    private final CannyOptions options;

    public CannyEdgeDetector(CellType filterOptions) {
        // A null result from TypeHelper.as is rejected below with ArgumentException, so every
        // constructed detector has non-null options.
        this.options = TypeHelper.as(filterOptions, CannyOptions.class);
        if (this.options == null) {
            throw new ArgumentException("Filter options error");
        }
    }

    public final void detectEdges(RasterImage3 source, RasterImage3 target, Rectangle2 rect) {
        // Bounds are indices into the loaded rect's pixels, not image coordinates: columns
        // 1..width-2 and rows 1..height-2, with right and bottom exclusive, so a 5x4 rect gives a
        // 3x2 interior.
        int left = 1;
        int top = 1;
        int right = left + rect.getWidth() - 2;
        int bottom = top + rect.getHeight() - 2;
        int innerWidth = rect.getWidth() - 2;
        int innerHeight = rect.getHeight() - 2;

        int width = rect.getWidth();
        // Rows are packed with no padding, so stride equals width; skipping 2 after each row steps
        // over the right border of one row and the left border of the next.
        int stride = width;
        int gradientRowSkip = 2;
        int suppressRowSkip = 2;
        float neighbor1 = 0;
        float neighbor2 = 0;

        // This runs before loadArgb32Pixels, so the pixels read below come from the filtered
        // source.
        source.filter(rect, new CrossPaintContext(this.options.getKernelSize(), this.options.getSigma()));

        byte[] directions = new byte[innerWidth * innerHeight];

        // Indexed [x][y] over the full rect; border entries stay 0 and are still read as
        // neighbours during suppression.
        float[][] magnitudes = new float[rect.getWidth()][rect.getHeight()];

        float maxMagnitude = Float.NEGATIVE_INFINITY;
        int[] pixels = source.loadArgb32Pixels(rect);

        // One-element arrays act as out parameters: maxHolder[0] rises from negative infinity to
        // the peak magnitude, and result[0] receives the suppressed pixel array.
        float[] maxHolder = new float[]{maxMagnitude};
        computeGradients(pixels, stride, gradientRowSkip, top, left, bottom, right, magnitudes, directions, maxHolder);
        maxMagnitude = maxHolder[0];

        int[][] result = new int[][]{null};
        suppressNonMaxima(pixels, width, top, left, bottom, right, directions, neighbor1, magnitudes, neighbor2,
                maxMagnitude, suppressRowSkip, result);

        removeWeakEdges(width, top, left, bottom, right, result[0], suppressRowSkip);

        target.saveArgb32Pixels(rect, result[0]);
    }

    /**
     * Computes 3x3 Sobel responses on the red channel: gx is the right column minus the left
     * column, and gy is the upper row minus the lower row, with the middle neighbours weighted by
     * 2.
     */
    private static void computeGradients(int[] pixels, int stride, int rowSkip, int startY, int startX, int endY, int endX,
                                         float[][] magnitudes, byte[] directions, float[] maxHolder) {

        double degreesPerRadian = 57.2957795130823208767981548141051703324054724665643215491602438612;

        int directionIndex = 0;
        int index = (stride * startY) + startX;

        for (int y = startY; y < endY; y++) {
            for (int x = startX; x < endX; x++) {
                int topRight = ColorUtils.getRed(pixels[index - stride + 1]);
                int bottomRight = ColorUtils.getRed(pixels[index + stride + 1]);
                int topLeft = ColorUtils.getRed(pixels[index - stride - 1]);
                int bottomLeft = ColorUtils.getRed(pixels[index + stride - 1]);

                double gx = topRight + bottomRight - topLeft - bottomLeft
                        + 2 * (ColorUtils.getRed(pixels[index + 1]) - ColorUtils.getRed(pixels[index - 1]));

                double gy = topLeft + topRight - bottomLeft - bottomRight
                        + 2 * (ColorUtils.getRed(pixels[index - stride]) - ColorUtils.getRed(pixels[index + stride]));

                // Euclidean length of (gx, gy); for gx 30 and gy 40 this stores 50.
                magnitudes[x][y] = (float) MathUtils.sqrt((gx * gx) + (gy * gy));

                // find maximum gradient
                if (magnitudes[x][y] > maxHolder[0]) {
                    maxHolder[0] = magnitudes[x][y];
                }

                // get the gradient orientation
                double angle;
                if (gx == 0) {
                    if (gy == 0)
                        angle = 0;
                    else
                        angle = 90;
                } else {
                    // Maps the gradient into 0..180 degrees, with a negative ratio reflected into
                    // the second quadrant: gx 10 and gy -10 give ratio -1, so 180 - 45 = 135,
                    // while gx 10 and gy 10 give 45.
                    double ratio = gy / gx;
                    double degrees;
                    if (ratio < 0) {
                        degrees = 180 - (degreesPerRadian * MathUtils.atan(-ratio));
                    } else {
                        degrees = degreesPerRadian * MathUtils.atan(ratio);
                    }

                    // Buckets are 45 degrees wide, centred on 0, 45, 90 and 135; angles from 157.5
                    // upward wrap back to 0, since a direction and its opposite use the same
                    // neighbour pair.
                    if (degrees < 22.5) {
                        angle = 0;
                    } else if (degrees < 67.5) {
                        angle = 45;
                    } else if (degrees < 112.5) {
                        angle = 90;
                    } else if (degrees < 157.5) {
                        angle = 135;
                    } else {
                        angle = 0;
                    }
                }

                // 135 overflows a signed byte, so suppressNonMaxima reads it back as -121.
                directions[directionIndex] = TypeHelper.toByte(angle);

                index++;
                directionIndex++;
            }

            index += rowSkip;
        }
    }

    /**
     * Keeps an interior pixel only if its magnitude is at least that of both neighbours along its
     * quantized direction; each survivor becomes gray in proportion to its magnitude over the
     * peak.
     */
    private static void suppressNonMaxima(int[] pixels, int stride, int startY, int startX, int endY, int endX,
                                          byte[] directions, float neighbor1, float[][] magnitudes, float neighbor2, float maxMagnitude,
                                          int rowSkip, int[][] result) {
        result[0] = new int[pixels.length];

        int index = (stride * startY) + startX;

        int directionIndex = 0;

        for (int y = startY; y < endY; y++) {
            for (int x = startX; x < endX; x++) {
                // Find neighbour pixels to visit from the gradient direction
                switch (directions[directionIndex]) {
                    case 0:
                        neighbor1 = magnitudes[x - 1][y];
                        neighbor2 = magnitudes[x + 1][y];
                        break;

                    case 45:
                        neighbor1 = magnitudes[x - 1][y + 1];
                        neighbor2 = magnitudes[x + 1][y - 1];
                        break;

                    case 90:
                        neighbor1 = magnitudes[x][y + 1];
                        neighbor2 = magnitudes[x][y - 1];
                        break;

                    case -121: // 135
                        neighbor1 = magnitudes[x + 1][y + 1];
                        neighbor2 = magnitudes[x - 1][y - 1];
                        break;
                }

                float current = magnitudes[x][y];
                // Ties keep the pixel, so a plateau of equal magnitudes is not erased.
                if ((current < neighbor1) || (current < neighbor2)) {
                    result[0][index] = -16777216; // Black pixel
                } else {
                    // Set the new color
                    int gray = TypeHelper.toInt(255 * (current / maxMagnitude));
                    result[0][index] = ColorUtils.fromRgb(gray, gray, gray);
                }

                index++;
                directionIndex++;
            }

            index += rowSkip;
        }
    }

    /**
     * Hysteresis in place on the suppressed pixels: red at or above the high threshold stays, and
     * red below the low threshold turns black. A value in between stays only if at least one of
     * its eight neighbours reaches the high threshold. Because the scan edits as it goes, the left
     * and upper neighbours have already been updated when a pixel is tested.
     */
    private void removeWeakEdges(int stride, int startY, int startX, int endY, int endX, int[] pixels, int rowSkip) {
        int index = (stride * startY) + startX;

        int pixelCount = 0;
        // The thresholds are signed bytes; masking with 0xff reads them as 0..255, so a stored -56
        // counts as 200.
        int highThreshold = this.options.getHighThreshold() & 0xff;
        int lowThreshold = this.options.getLowThreshold() & 0xff;

        for (int y = startY; y < endY; y++) {
            for (int x = startX; x < endX; x++) {
                int red = ColorUtils.getRed(pixels[index]);

                if (red < highThreshold) {
                    if (red < lowThreshold) {
                        pixels[index] = -16777216;
                    } else {
                        int left = ColorUtils.getRed(pixels[index - 1]);
                        int right = ColorUtils.getRed(pixels[index + 1]);
                        int upperLeft = ColorUtils.getRed(pixels[index - stride - 1]);
                        int upper = ColorUtils.getRed(pixels[index - stride]);
                        int upperRight = ColorUtils.getRed(pixels[index - stride + 1]);
                        int lowerLeft = ColorUtils.getRed(pixels[index + stride - 1]);
                        int lower = ColorUtils.getRed(pixels[index + stride]);
                        int lowerRight = ColorUtils.getRed(pixels[index + stride + 1]);

                        if ((left < highThreshold) && (right < highThreshold) && (upperLeft < highThreshold) &&
                                (upper < highThreshold) && (upperRight < highThreshold) && (lowerLeft < highThreshold) &&
                                (lower < highThreshold) && (lowerRight < highThreshold)) {
                            pixels[index] = -16777216;
                        }
                    }
                }

                index++;
                pixelCount++;
            }

            index += rowSkip;
        }
    }
}
