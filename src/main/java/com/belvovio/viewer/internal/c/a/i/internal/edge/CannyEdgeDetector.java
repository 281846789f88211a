/*
 * Finds edges in a rectangle of an image in Canny fashion. apply first runs a Gaussian blur filter
 * on the source. computeGradients then stores Sobel gradient lengths and quantised directions for
 * the red channel, along with the largest length. Non-maximum suppression turns those lengths into
 * grey levels scaled by that maximum, and a threshold pass blackens weak pixels before the result
 * is saved to the destination. Only interior pixels are visited, so the one-pixel border of the
 * output stays 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.edge;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.filters.options.FilterOptionsBase;
import com.belvovio.viewer.internal.core.graphics.imaging.filters.options.GaussianBlurFilterOptions;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class CannyEdgeDetector {
    private final CannyOptions options;

    public CannyEdgeDetector(FilterOptionsBase filterOptions) {
        options = TypeHelper.tryCast(filterOptions, CannyOptions.class);
        // Only CannyOptions are accepted: when tryCast yields null the constructor throws
        // ArgumentException, so apply can rely on options.
        if (options == null) {
            throw new ArgumentException("Filter options error");
        }
    }

    public final void apply(RasterImage3 source, RasterImage3 destination, Rectangle2 rectangle) {
        // The one-pixel border is skipped
        int left = 1;
        int top = 1;
        // Loop bounds are rectangle-local and inset by one pixel: for a width of 10, right is 9
        // and j runs from 1 to 8, giving 8 columns, which equals width.
        int right = left + rectangle.getWidth() - 2;
        int bottom = top + rectangle.getHeight() - 2;
        int width = rectangle.getWidth() - 2;
        int height = rectangle.getHeight() - 2;
        int srcWidth = rectangle.getWidth();
        int arrLength = rectangle.getWidth();
        // Added to k after each row to step over the right border pixel of this row and the left
        // border pixel of the next.
        final int dx = 2;
        final int dy = 2;
        float gradientDirection = 0.0f;
        float neighbour1 = 0.0f;
        float neighbour2 = 0.0f;

        // Blur image
        source.filter(rectangle, new GaussianBlurFilterOptions(this.options.getKernelSize(), this.options.getSigma()));

        // angles holds one byte per interior pixel in row order, indexed by maxG, while lengths is
        // indexed [x][y] over the whole rectangle so that neighbour lookups stay in range.
        byte[] angles = new byte[width * height];
        float[][] lengths = new float[rectangle.getWidth()][rectangle.getHeight()];
        float[] maxLength = {Float.NEGATIVE_INFINITY};

        // Calculate Gradient
        int[] argb = source.loadArgb32Pixels(rectangle);
        computeGradients(argb, arrLength, dx, top, left, bottom, right, lengths, angles, maxLength);

        // Suppress non-maxima
        float max = maxLength[0];
        // tmp starts as zeros, and the loops never write the border pixels.
        int[] tmp = new int[argb.length];
        int k = arrLength * top + left;
        int maxG = 0;
        for (int i = top; i < bottom; i++) {
            for (int j = left; j < right; j++) {
                // NonMax Supression
                byte sobelAngle = angles[maxG];
                switch (sobelAngle) {
                    case 0x00: // 0 Degree
                        neighbour1 = lengths[j - 1][i];
                        neighbour2 = lengths[j + 1][i];
                        break;
                    case 0x2D: // 45 Degree
                        neighbour1 = lengths[j - 1][i + 1];
                        neighbour2 = lengths[j + 1][i - 1];
                        break;
                    case 0x5A: // 90 Degree
                        neighbour1 = lengths[j][i + 1];
                        neighbour2 = lengths[j][i - 1];
                        break;
                    case (byte) 0x87: // 135 Degree
                        neighbour1 = lengths[j + 1][i + 1];
                        neighbour2 = lengths[j - 1][i - 1];
                        break;
                    default:
                        break;
                }
                gradientDirection = lengths[j][i];

                // The pixel is compared with its two neighbours along the quantised direction, for
                // example left and right at 0 degrees, and survives only if it is at least as
                // large as both; otherwise it becomes opaque black.
                if (gradientDirection < neighbour1 || gradientDirection < neighbour2) {
                    tmp[k] = 0xff000000;
                } else {
                    // Grey level is the length relative to the largest one: a length of 50 with a
                    // maximum of 200 gives 63.75 before conversion to int.
                    int s = TypeHelper.castToInt(gradientDirection / max * 255.0f);
                    tmp[k] = ArgbColors.fromRgb(s, s, s);
                }

                k++;
                maxG++;
            }
            k += dx;
        }

        // Surpress Weak Pixels
        k = arrLength * top + left;
        // This pass writes into tmp itself, so a neighbour earlier in the scan may already be
        // blackened when a later pixel tests it.
        int[] canny_result = tmp;
        maxG = 0;
        // Masking reads the byte thresholds as 0 to 255, so a stored byte of -56 acts as 200.
        int high = options.getHighThreshold() & 0xFF;
        int low = options.getLowThreshold() & 0xFF;
        for (int i = top; i < bottom; i++) {
            for (int j = left; j < right; j++) {
                // attenuation
                int value = ArgbColors.getRed(canny_result[k]);
                // Levels at or above high are kept and those below low are blackened; levels in
                // between are blackened only when none of the eight neighbours reaches high.
                if (value < high) {
                    int index1 = k - 1;
                    if (value < low) {
                        canny_result[k] = 0xff000000;
                    }
                    // Reorganize noise, burr lines, treated as unconnected points
                    else if ((ArgbColors.getRed(canny_result[index1]) < high)
                            && (ArgbColors.getRed(canny_result[k + 1]) < high)
                            && (ArgbColors.getRed(canny_result[k - srcWidth - 1]) < high)
                            && (ArgbColors.getRed(canny_result[k - srcWidth]) < high)
                            && (ArgbColors.getRed(canny_result[k - srcWidth + 1]) < high)
                            && (ArgbColors.getRed(canny_result[k + srcWidth - 1]) < high)
                            && (ArgbColors.getRed(canny_result[k + srcWidth]) < high)
                            && (ArgbColors.getRed(canny_result[k + srcWidth + 1]) < high)) {
                        canny_result[k] = 0xff000000;
                    }
                }
                k++;
                maxG++;
            }
            k += dy;
        }

        destination.saveArgb32Pixels(rectangle, canny_result);
    }

    /**
     * Fills lengths and angles for interior pixels and raises max[0] to the largest length; k
     * walks the flat argb array while maxG walks angles.
     */
    private static void computeGradients(
            final int[] argb,
            final int arrLength,
            final int dx,
            final int top,
            final int left,
            final int bottom,
            final int right,
            float[][] lengths,
            byte[] angles,
            float[] max) {
        for (int maxG = 0, k = arrLength * top + left,
             i = top; i < bottom; i++) {
            for (int j = left; j < right; j++) {
                int topRight = ArgbColors.getRed(argb[k - arrLength + 1]);
                int bottomRight = ArgbColors.getRed(argb[k + arrLength + 1]);

                int topLeft = ArgbColors.getRed(argb[k - arrLength - 1]);
                int bottomLeft = ArgbColors.getRed(argb[k + arrLength - 1]);

                // Sobel sums on the red channel: gx is the right column minus the left, gy is the
                // upper row minus the lower, with weight 2 for the direct neighbours.
                double gx = topRight + bottomRight - topLeft - bottomLeft +
                        2.0 * (ArgbColors.getRed(argb[k + 1]) - ArgbColors.getRed(argb[k - 1]));
                double gy = topLeft + topRight - bottomLeft - bottomRight +
                        2.0 * (ArgbColors.getRed(argb[k - arrLength]) - ArgbColors.getRed(argb[k + arrLength]));

                lengths[j][i] = (float) MathHelper.Sqrt(gx * gx + gy * gy);
                if (lengths[j][i] > max[0]) {
                    max[0] = lengths[j][i];
                }

                // calculate angle
                double sobelAngle;
                // With gx of 0 the ratio is undefined, so a flat area gets 0 and a purely vertical
                // gradient gets 90.
                if (gx == 0) {
                    if (gy == 0.0) {
                        sobelAngle = 0;
                    } else {
                        sobelAngle = 90.0;
                    }
                } else {
                    double angle = gy / gx;
                    // Maps the ratio to 0 to 180 degrees: gx 10 and gy 10 give 45, while gx -10
                    // and gy 10 give a ratio of -1 and 180 - 45 = 135.
                    double degAngle = angle < 0.0 ? 180 - MathHelper.Atan(-angle) * (180 / java.lang.StrictMath.PI) : MathHelper.Atan(angle) * (180 / java.lang.StrictMath.PI);
                    // Buckets of 45 degrees centred on 0, 45, 90 and 135; angles from 157.5 up
                    // wrap back to 0.
                    if (degAngle < 22.5) {
                        sobelAngle = 0.0;
                    } else if (degAngle < 67.5) {
                        sobelAngle = 45.0;
                    } else if (degAngle < 112.5) {
                        sobelAngle = 90.0;
                    } else if (degAngle < 157.5) {
                        sobelAngle = 135.0;
                    } else {
                        sobelAngle = 0.0;
                    }
                }

                // The switch in apply matches these byte values, with 135 written there as (byte)
                // 0x87.
                angles[maxG] = TypeHelper.castToByte(sobelAngle);

                k++;
                maxG++;
            }
            k += dx;
        }
    }
}
