/*
 * Finds edges in a rectangle of a raster image in Canny steps: it runs the filter built from the
 * kernel size and sigma over the source, then computes a Sobel gradient magnitude and a direction
 * rounded to 0, 45, 90 or 135 degrees. Non-maximum suppression then thins edges into a grey ARGB
 * buffer scaled by the largest magnitude, and hysteresis with the low and high thresholds cleans
 * it before it is saved. Every helper walks the same interior, which excludes a one-pixel frame,
 * row by row in rect-sized indexing, and path stores one direction per interior pixel in that
 * order. Results come back through one-element arrays, and each step reads the previous step's
 * output, so the order is fixed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.edgedetection;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.ActiveBlock;

/**
 * Holds only the options, and each applyCanny call allocates its own buffers, so an instance
 * carries no per-call state.
 */
public class CannyEdgeDetector
{
    private final CannyOptions options;

    /**
     * Initializes a new instance of the <see cref="CannyEdgeDetector"/> class.
     *
     * @param edgeDetectionOptions The edge detection options.
     *
     * @exception ArgumentException Filter options error
     */
    public CannyEdgeDetector(Settings edgeDetectionOptions)
    {
        this.options = TypeHelper.as(edgeDetectionOptions, CannyOptions.class);

        // If the conversion does not yield CannyOptions, construction stops here, so later code
        // reads options without a null check.
        if (this.options == null)
            throw new ArgumentException("Filter options error");
    }

    /**
     * Apply Canny edge detector to the specified image.
     *
     * @param loadSource Load Source RasterImage.
     * @param saveSource Save Source RasterImage.
     * @param rect       The bounding rectangle.
     */
    public final void applyCanny(RasterImage loadSource, RasterImage saveSource, Rectangle rect)
    {
        // Skip the one-pixel border of the rectangle.
        int startX = 1;
        int startY = 1;
        // stopX and stopY are exclusive bounds: for a rect 10 wide, x runs 1 to 8, which gives
        // width minus 2 interior columns.
        int stopX = startX + rect.getWidth() - 2;
        int stopY = startY + rect.getHeight() - 2;
        // calcOffset times srcOffset is the interior pixel count and the length of path: a rect 10
        // by 6 gives 8 * 4 = 32 entries.
        int calcOffset = (rect.getWidth() - 2);
        int srcOffset = (rect.getHeight() - 2);
        // Two entries are skipped after each interior row, the right border of that row and the
        // left border of the next.
        int dstOffset = 2;
        int width = rect.getWidth();
        int range = rect.getWidth();
        int thresholdOffset = 2;

        // declare
        float gx = 0.0f;
        float gy = 0.0f;
        float max = Float.NEGATIVE_INFINITY;

        // process the filter through the image
        loadSource.filter(rect, new ActiveBlock(options.getKernelSize(), options.getSigma()));

        // create gradMat
        byte[] path = new byte[calcOffset * srcOffset];
        // grad is indexed [x][y] over the whole rect, and its border entries stay 0, so
        // suppression at the frame compares against zero.
        float[][] grad = new float[rect.getWidth()][rect.getHeight()];

        // Source
        int[] pixels = loadSource.loadArgb32Pixels(rect);
        // One-element arrays let the static helpers hand back the maximum magnitude and the output
        // buffer.
        float[] maxRef = new float[]{max};

        // Step 1. Calculate the gradient of image intensity.,
        computeGradient(pixels, width, thresholdOffset, startX, startY, stopX, stopY, grad, path, maxRef);
        max = maxRef[0];

        int[] dstImage = null;

        // Result
        int[][] rRef = {dstImage};

        // Step 2. Apply nonmaximum suppression to gradMat.
        suppressNonMaxima(pixels, range, startX, startY, stopX, stopY, path, gx, grad, gy, max, dstOffset, rRef);

        dstImage = rRef[0];

        // Step 3. Remove weak pixels.

        removeWeakPixels(width, startX, startY, stopX, stopY, dstImage, dstOffset);

        // Save results
        saveSource.saveArgb32Pixels(rect, dstImage);
    }

    private static void computeGradient(int[] pixels, int width, int thresholdOffset, int startX, int startY, int stopX, int stopY, float[][] grad, byte[] path, float[] max)
    {
        int ptr = 0;

        // Starts at the first interior pixel, index width + 1.
        int offset = width * startY + startX;
        for (int i = startY; i < stopY; i++)
        {
            for (int j = startX; j < stopX; j++)
            {
                // s1, s3, s7 and s9 are the top-right, bottom-right, top-left and bottom-left
                // neighbours.
                final int pp = offset + -width + 1;
                int s1 = ColorChannels.luminance(pixels[pp]);
                final int pp1 = offset + width + 1;
                int s3 = ColorChannels.luminance(pixels[pp1]);
                final int pp2 = offset + -width - 1;
                int s7 = ColorChannels.luminance(pixels[pp2]);
                final int pp3 = offset + width - 1;
                int s9 = ColorChannels.luminance(pixels[pp3]);
                // dx is the horizontal Sobel gradient (right column minus left, centre row
                // weighted 2) and dy the vertical one (top row minus bottom).
                double dx = s1 + s3 - s7 - s9 + 2 * (ColorChannels.luminance(pixels[offset + 1]) - ColorChannels.luminance(pixels[offset - 1]));
                double dy = s7 + s1 - s9 - s3 + 2 * (ColorChannels.luminance(pixels[offset - width]) - ColorChannels.luminance(pixels[offset + width]));
                // Converts radians to degrees: 180 divided by pi.
                final double degree = 57.29577951308232;
                final double coincidence = 0.0;
                final double angle0 = 0.0;
                final double angle45 = 45.0;
                final double angle90 = 90.0;
                final double angle135 = 135;

                double arctg;
                // Magnitude is the Euclidean length, and the largest over the interior is kept in
                // max[0] to scale the grey output later.
                grad[j][i] = (float) MathUtils.sqrt(dx * dx + dy * dy);
                if (grad[j][i] > max[0])
                    max[0] = grad[j][i];
                // With dx zero, a flat patch gets direction 0 and any vertical change gets 90.
                if (dx == 0.0)
                {
                    if (dy == 0.0)
                        arctg = coincidence;
                    else
                        arctg = angle90;
                }
                else
                {
                    double div = dy / dx;

                    // Negative ratios map to 180 minus the angle, keeping the direction in [0,
                    // 180): dx 10, dy -10 gives 180 - 45 = 135, while dx 10, dy 10 gives 45.
                    if (div < 0.0)
                    {
                        arctg = 180.0 - MathUtils.atan(-div) * degree;
                    }
                    else
                    {
                        arctg = MathUtils.atan(div) * degree;
                    }

                    // Each bin is 45 degrees wide and centred on its direction, and 157.5 or more
                    // wraps back to 0 because a line's direction repeats every 180 degrees.
                    if (arctg < 22.5)
                    {
                        arctg = angle0;
                    }
                    else if (arctg < 67.5)
                    {
                        arctg = angle45;
                    }
                    else if (arctg < 112.5)
                    {
                        arctg = angle90;
                    }
                    else if (arctg < 157.5)
                    {
                        arctg = angle135;
                    }
                    else
                    {
                        arctg = angle0;
                    }
                }
                // 135 does not fit a signed byte and is stored as -121, which is why the
                // suppression switch tests that value.
                path[ptr] = TypeHelper.toByte(arctg);
                offset++;
                ptr++;
            }
            offset += thresholdOffset;
        }
    }

    private static void suppressNonMaxima(int[] pixels, int range, int startX, int startY, int stopX, int stopY, byte[] path, float gx, float[][] grad, float gy, float max, int dstOffset, int[][] rRef)
    {
        int ptr;
        // The output is rect-sized, and border pixels are never written, so they stay 0.
        int[] dstImage = new int[pixels.length];
        rRef[0] = dstImage;
        int offset = range * startY + startX;
        ptr = 0;
        for (int i = startY; i < stopY; i++)
        {
            for (int j = startX; j < stopX; j++)
            {
                // Each direction picks the two neighbours along the gradient: 0 compares left and
                // right, 90 below and above, and 45 and 135 the two diagonals.
                switch (path[ptr])
                {
                    case 0:
                        gx = grad[j - 1][i];
                        gy = grad[j + 1][i];
                        break;
                    case 45:
                        gx = grad[j - 1][i + 1];
                        gy = grad[j + 1][i - 1];
                        break;
                    case 90:
                        gx = grad[j][i + 1];
                        gy = grad[j][i - 1];
                        break;

                    case -121:
                        gx = grad[j + 1][i + 1];
                        gy = grad[j - 1][i - 1];
                        break;
                }
                // A pixel stays only if its magnitude is at least that of both neighbours, and
                // otherwise it becomes opaque black, 0xFF000000.
                float g = grad[j][i];
                // Compare the edge strength of point at direction path[ptr] ,
                // with that of two neighbour ponits in the direction of gradient.
                if (g < gx || g < gy)
                {
                    //result = Background
                    dstImage[offset] = -16777216;
                }
                else
                {
                    // Grey is proportional to the largest magnitude: with max 400 and g 200, grey
                    // is about 127.
                    int grey = TypeHelper.toInt(g / max * 255.0f);

                    dstImage[offset] = ColorChannels.makeArgb(grey, grey, grey);
                }
                offset++;
                ptr++;
            }
            offset += dstOffset;
        }
    }

    /**
     * Works in place on the suppressed image, so a pixel cleared earlier in the scan, above or to
     * the left, already reads as black when a later pixel checks its neighbours.
     */
    private void removeWeakPixels(int width, int startX, int startY, int stopX, int stopY, int[] pixels, int stride)
    {
        int ptr;
        int offset = width * startY + startX;
        ptr = 0;
        // Hysteresis thresholding.
        int high = options.getHighThreshold() & 0xff;
        // Masking with 0xff reads the byte thresholds as 0 to 255, so a stored -56 means 200.
        int low = options.getLowThreshold() & 0xff;
        for (int i = startY; i < stopY; i++)
        {
            for (int j = startX; j < stopX; j++)
            {
                // A value at or above high stays an edge, one below low is cleared, and one in
                // between survives only if one of its eight neighbours reaches high.
                int value = ColorChannels.luminance(pixels[offset]);
                // if gradmat[i,j] >= HighThresh, it is set be edge,
                // if gradmat[i,j] < LowThresh, it is rejected
                if (value < high)
                {
                    if (value < low)
                    {
                        pixels[offset] = -16777216;
                    }
                    else
                    {
                        // if 3x3 neighbourhood region of[i,j] exists nonweak pixles.

                        final int pp = offset + -width - 1;
                        int leftTop = ColorChannels.luminance(pixels[pp]);
                        final int pp1 = offset + -width;
                        int top = ColorChannels.luminance(pixels[pp1]);
                        final int pp2 = offset + -width + 1;
                        int rightTop = ColorChannels.luminance(pixels[pp2]);

                        int left = ColorChannels.luminance(pixels[offset - 1]);
                        int right = ColorChannels.luminance(pixels[offset + 1]);

                        final int pp3 = offset + width - 1;
                        int leftBottom = ColorChannels.luminance(pixels[pp3]);
                        final int pp4 = offset + width;
                        int bottom = ColorChannels.luminance(pixels[pp4]);
                        final int pp5 = offset + width + 1;
                        int rightBottom = ColorChannels.luminance(pixels[pp5]);

                        // All eight neighbours below high means no strong pixel touches this one,
                        // so it is dropped.
                        if (left < high && right < high && leftTop < high && top < high && rightTop < high
                                && leftBottom < high && bottom < high && rightBottom < high)
                        {
                            pixels[offset] = -16777216;
                        }
                    }
                }
                offset++;
                ptr++;
            }
            // stride is 2 here, the same frame skip used when the buffer was written.
            offset += stride;
        }
    }
}
