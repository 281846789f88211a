package com.belvovio.viewer.internal.imaging.pixels3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.binary.PixelBuffer;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.helpers.TypeHelper;

/**
 * Work with an image.
 */
public final class ImageFilters {
    /**
     * Alpha byte of a packed ARGB int. Shifting 0xff into the top byte sets the sign bit, so this
     * constant is negative.
     */
    public static final int ALPHA_MASK = 0xff << 24;
    /**
     * The three luma weights sum to 1, so a weighted sum of 0..255 channels also lies in 0..255.
     */
    public static final double RED_WEIGHT = 0.2126;
    public static final float RED_WEIGHT_F = 0.2126f;
    public static final double GREEN_WEIGHT = 0.7152;
    public static final float GREEN_WEIGHT_F = 0.7152f;
    public static final double BLUE_WEIGHT = 0.0722;
    public static final float BLUE_WEIGHT_F = 0.0722f;

    /**
     * Method that applies gamma factor to image data.
     *
     * @param pixels Pixels array to adjust.
     * @param red    Gamma factor for red channel.
     * @param green  Gamma factor for green channel.
     * @param blue   Gamma factor for blue channel.
     */
    public static void applyGamma(int[] pixels, float red, float green, float blue) {
        // The curves are built once per call, so the pixel loop only reads tables. Each entry is
        // 255 * (i / 255)^(1 / gamma), rounded half up. Example: gamma 2 and i = 64 give 127.75 +
        // 0.5, which is 128.
        byte[] gammaRed = new byte[256];
        byte[] gammaGreen = new byte[256];
        byte[] gammaBlue = new byte[256];

        for (int i = 0; i < 256; i++) {
            gammaRed[i] = (byte) MathUtils.min(255, TypeHelper.castToInt32((255 * MathUtils.pow(i / 255.0, 1.0 / red) + 0.5)));

            gammaGreen[i] = (byte) MathUtils.min(255, TypeHelper.castToInt32((255 * MathUtils.pow((double) i / 255, 1.0 / green) + 0.5)));

            gammaBlue[i] = (byte) MathUtils.min(255, TypeHelper.castToInt32((255 * MathUtils.pow((double) i / 255, 1.0 / blue) + 0.5)));
        }

        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];

            // Alpha is kept and only RGB is replaced. Entries above 127 are stored as negative
            // bytes, and & 0xff undoes the sign extension.
            pixels[i] = argb & ~0xffffff
                    | (gammaRed[argb >> 16 & 0xff] & 0xff) << 16
                    | (gammaGreen[argb >> 8 & 0xff] & 0xff) << 8
                    | (gammaBlue[argb & 0xff] & 0xff);
        }
    }

    /**
     * Method that changes brightness of image data.
     *
     * @param pixels       Pixels array to adjust.
     * @param percentValue Value added to each color channel (-255 to 255).
     */
    public static void adjustBrightness(int[] pixels, int percentValue) {
        // The offset is bounded first. Each channel is then clamped on its own, because a sum
        // outside 0..255 would spill into the neighbouring channel's bits.
        if (percentValue < -255) {
            percentValue = -255;
        } else if (percentValue > 255) {
            percentValue = 255;
        }

        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            int r = (argb >> 16 & 0xff) + percentValue;
            if (r < 0) {
                r = 0;
            } else if (r > 255) {
                r = 255;
            }

            int g = (argb >> 8 & 0xff) + percentValue;
            if (g < 0) {
                g = 0;
            } else if (g > 255) {
                g = 255;
            }

            int b = (argb & 0xff) + percentValue;
            if (b < 0) {
                b = 0;
            } else if (b > 255) {
                b = 255;
            }

            pixels[i] = argb & ~0xffffff
                    | r << 16
                    | g << 8
                    | b;
        }

    }

    /**
     * Method that changes contrast level of image data.
     *
     * @param pixels       Pixels array to adjust.
     * @param percentValue Percents to adjust contrast (-100 to 100).
     */
    public static void adjustContrast(int[] pixels, float percentValue) {
        if (percentValue < -100) {
            percentValue = (float) -100;
        } else if (percentValue > 100) {
            percentValue = (float) 100;
        }
        // Maps -100..100 to the factor ((100 + p) / 100)^2: -100 gives 0 (every channel goes to
        // mid grey), 0 gives 1 (unchanged) and 100 gives 4. Example: p = 50 gives 2.25.
        percentValue = (100.0f + percentValue) / 100.0f;
        percentValue *= percentValue;

        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            float valueAsFloat_r = (float) (argb >> 16 & 0xff) / 255;
            float valueAsFloat_g = (float) (argb >> 8 & 0xff) / 255;
            float valueAsFloat_b = ((float) (argb & 0xff)) / 255;

            // Stretches each channel around 0.5. Example with factor 2.25: channel 200 becomes
            // (0.784 - 0.5) * 2.25 + 0.5, times 255, which is about 291 and is then clamped to
            // 255.
            float r = (((valueAsFloat_r - 0.5f) * percentValue) + 0.5f) * 255f;
            float g = (((valueAsFloat_g - 0.5f) * percentValue) + 0.5f) * 255f;
            float b = (((valueAsFloat_b - 0.5f) * percentValue) + 0.5f) * 255f;

            // Values are clamped to 0..255 before the byte cast. Results above 127 come back as
            // negative bytes, which & 0xff restores.
            if (r < 0) {
                r = 0;
            } else if (r > 255) {
                r = 255;
            }

            if (g < 0) {
                g = 0;
            } else if (g > 255) {
                g = 255;
            }

            if (b < 0) {
                b = 0;
            } else if (b > 255) {
                b = 255;
            }

            pixels[i] = argb & ~0xffffff
                    | (TypeHelper.castToByte(r) & 0xff) << 16
                    | (TypeHelper.castToByte(g) & 0xff) << 8
                    | TypeHelper.castToByte(b) & 0xff;
        }
    }

    /**
     * Method that computes histogram and finds Otsu (adaptive) threshold level for grayscale image.
     *
     * @param grayscale Array that contains grayscale image lines to compute threshold value.
     * @return Threshold value (level).
     */
    public static byte computeOtsuThreshold(int[][] grayscale) {
        // One bin per grey level. The index is the pixel's luma, which the summed weights keep
        // within 0..255.
        int[] histogramValues = new int[256];

        int pixelsTotal = 0;
        /*Compute histogram values*/
        for (int[] line : grayscale) {
            for (int argb : line) {
                histogramValues[(int) TypeHelper.castToInt32((RED_WEIGHT * ((argb >> 16) & 0xff) +
                        GREEN_WEIGHT * ((argb >> 8) & 0xff) +
                        BLUE_WEIGHT * (argb & 0xff)))]++;
            }
            // This must equal the sum of the histogram, because otsuThreshold uses it to find the
            // foreground weight. Empty input gives 0, and the threshold is then 0.
            pixelsTotal += line.length;
        }

        return otsuThreshold(histogramValues, pixelsTotal);
    }

    /**
     * Picks the level t that maximises the between-class variance wB * wF * (mB - mF)^2, where the
     * background is bins 0..t. It returns 0 for an empty or single-valued histogram. Levels above
     * 127 come back as negative bytes.
     */
    public static byte otsuThreshold(int[] histData, int pixelsTotal) {
        float sum = 0;
        for (int t = 0; t < histData.length; t++) {
            sum += (float) t * histData[t];
        }
        float sumB = 0;
        int wB = 0;
        int wF = 0;
        float varMax = 0;
        int threshold = 0;
        for (int t = 0; t < histData.length; t++) {
            wB += histData[t];

            // Leading empty bins are skipped, since mB would divide by zero.
            if (wB == 0) {
                continue;
            }

            wF = pixelsTotal - wB;
            // Every pixel is already in the background, so no later level can split the image.
            if (wF == 0) {
                break;
            }

            sumB += (float) t * histData[t];
            float mB = sumB / wB;
            float mF = (sum - sumB) / wF;

            float varBetween = (float) wB * (float) wF * (mB - mF) * (mB - mF);

            // The strict comparison keeps the first level when scores tie.
            if (varBetween > varMax) {
                varMax = varBetween;
                threshold = t;
            }
        }
        return (byte) threshold;
    }

    /**
     * Converts input image to grayscale image based on YCbCr color space.
     *
     * @param pixels Pixels array to adjust.
     */
    public static void toGrayscale(final int[] pixels) {
        // convert image to grayscale based on YCbCr color space
        for (int i = 0; i < pixels.length; i++) {
            final int pixel = pixels[i];
            // Uses the same luma as the histogram. After this, R = G = B, so the low byte alone
            // gives the grey level. Alpha is kept.
            byte y = TypeHelper.castToByte(
                    (RED_WEIGHT * ((pixel >> 16) & 0xff) + GREEN_WEIGHT * ((pixel >> 8) & 0xff) +
                            BLUE_WEIGHT * (pixel & 0xff)));

            pixels[i] = pixel & 0xff000000
                    | (y & 0xff) << 16
                    | (y & 0xff) << 8
                    | (y & 0xff);
        }
    }

    /**
     * Applies adaptive threshold to an image using integral image technique.
     *
     * @param pixelBuffers      Pixels buffers to process.
     * @param imageAreaSize     Full size of the image to process.
     * @param colorDiffRatio    Color difference ratio value.
     * @param sumAreaSizeFactor Sum area size factor.
     *                          Specifies dimension of sum area used to compute sum of pixel intensities
     *                          for each pixel that is being processed. Should be a value greater than 1 and
     *                          not greater than the width and height of the combined buffer bounds.
     *                          Can be set to "-1" to derive it from the image width (not lower than 3).
     */
    public static void applyAdaptiveThreshold(PixelBuffer[] pixelBuffers, Size2 imageAreaSize, double colorDiffRatio, int sumAreaSizeFactor) {
        if (pixelBuffers == null) {
            throw new ArgumentNullException("colors");
        }
        // Buffers must arrive in order. A buffer at left 0 must start at the bottom of the union
        // so far; any other buffer must end on that same bottom. The union accumulates in
        // totalBounds.
        Rectangle2 totalBounds = Rectangle2.getEmpty();
        for (PixelBuffer pixelBuffer : pixelBuffers) {
            Rectangle2 colorBounds = pixelBuffer.getBounds();
            // check if next rectangle is placed next to previous
            if ((colorBounds.getLeft() == 0 && colorBounds.getTop() != totalBounds.getBottom()) ||
                    (colorBounds.getLeft() > 0 && colorBounds.getBottom() != totalBounds.getBottom()))
                throw new ArgumentOutOfRangeException("colors", "Next rectangle is not adjacent to previous one.");
            Rectangle2.union(totalBounds, colorBounds).copyTo(totalBounds);
        }
        if ((imageAreaSize.getWidth() > totalBounds.getWidth()) || (imageAreaSize.getHeight() > totalBounds.getHeight())
                || imageAreaSize.getWidth() <= 0 || imageAreaSize.getHeight() <= 0)
            throw new ArgumentOutOfRangeException("imageAreaSize",
                "Parameter is incorrect due to too big or too small area size.");
        /* Validate parameters */
        if ((sumAreaSizeFactor <= 1 && sumAreaSizeFactor != -1) ||
                sumAreaSizeFactor > totalBounds.getWidth() || sumAreaSizeFactor > totalBounds.getHeight())
            throw new ArgumentOutOfRangeException("windowSize",
                    "Parameter is incorrect due to too big value or is negative.");

        /*colorDiffRatio value should be between 0 and 1*/
        final double defaultColorDiffRatio = 0.15;
        // An out-of-range ratio is replaced with 0.15 rather than rejected.
        if ((colorDiffRatio < 0) || (colorDiffRatio > 1))
            colorDiffRatio = defaultColorDiffRatio;
            /*Compute adaptive threshold based on integral (sum) image*/

        final int width = imageAreaSize.getWidth();
        final int height = imageAreaSize.getHeight();
        /* Find area for sum pixels */
        int p = sumAreaSizeFactor;
        // p is the half-width of the window. A given factor is used as is, while the derived one
        // is max(3, (width / 8) | 1) / 2. Example: width 800 gives 101 / 2 = 50, and width 16
        // gives 3 / 2 = 1.
        if (sumAreaSizeFactor == -1) {
            final int minimumSizeInPixels = 3;
            final int imageQuarterRatio = 8;
            /* Adjust size to be an odd number at least */
            p = MathUtils.max(minimumSizeInPixels, (imageAreaSize.getWidth() / imageQuarterRatio) | 0x1) / 2;
        }
        int totalLength = 0;
        for (PixelBuffer pixelBuffer : pixelBuffers) {
            int[] argb = pixelBuffer.getPixels();
            // Converts the caller's buffers in place, so the blue byte holds the grey level read
            // below.
            toGrayscale(argb);
            totalLength += argb.length;
        }


        /* Combine grayscale source pixels */
        final int[] grayscale = new int[totalLength];
        // Places each buffer at its bounds, so later lookups as y * width + x read one image,
        // width pixels per row.
        for (PixelBuffer pixelBuffer : pixelBuffers) {
            int[] argb = pixelBuffer.getPixels();
            Rectangle2 bufferBounds = pixelBuffer.getBounds();
            for (int i = 0; i < argb.length; i++) {
                int x = bufferBounds.getLeft() + i % bufferBounds.getWidth();
                int y = bufferBounds.getTop() + i / bufferBounds.getWidth();
                if (x < width && y < height) {
                    grayscale[y * width + x] = argb[i] & 0xff;
                }
            }
        }

        // Entry (x, y) holds the sum of grey over columns 0..x and rows 0..y: a running column sum
        // plus the entry to the left. Example: grey [1 2; 3 4] gives [1 3; 4 10]. The last entry
        // reaches 255 * width * height, which fits in an int up to about 8.4 million pixels.
        final int[] integralImage = new int[totalLength];

        // computing integral image
        for (int i = 0; i < width; i++) {
            int sum = 0;
            for (int j = 0; j < height; j++) {
                sum = sum + grayscale[j * width + i];
                if (i == 0) {
                    integralImage[j * width + i] = sum;
                } else {
                    integralImage[j * width + i] = integralImage[j * width + i - 1] + sum;
                }
            }
        }
        // computing result. Iterate through image lines (y axis).
        for (PixelBuffer pixelBuffer : pixelBuffers) {
            int x1, y1, x2, y2;
            int count;
            int sum;
            int j = 0;
            // Each buffer is clipped to the image area. Its pixels are addressed with (right -
            // left) as the row length.
            int left = MathUtils.max(pixelBuffer.getBounds().getLeft(), 0);
            int right = MathUtils.min(pixelBuffer.getBounds().getRight(), width);
            int top = MathUtils.max(pixelBuffer.getBounds().getTop(), 0);
            int bottom = MathUtils.min(pixelBuffer.getBounds().getBottom(), height);

            int[] argb = pixelBuffer.getPixels();
            for (int i = top; i < bottom; i++) {
                // iterate through the line
                for (j = left; j < right; j++) {
                    // computing x/y ranges for current pixel neighborhood
                    x1 = j - p;
                    // The neighbourhood is clamped to the image edges.
                    x1 = x1 < 0 ? 0 : x1;
                    x2 = j + p;
                    x2 = x2 >= width ? width - 1 : x2;
                    y1 = i - p;
                    y1 = y1 < 0 ? 0 : y1;
                    y2 = i + p;
                    y2 = y2 >= height ? height - 1 : y2;

                    // pixel count of the neighborhood, taken before the ranges are widened for the sum lookup
                    count = (x2 - x1) * (y2 - y1);

                    // Stepping the corner back by one makes the lookup subtract everything left of
                    // and above the window. At 0 it cannot step back.
                    x1 = x1 - 1 < 0 ? 0 : x1 - 1;
                    y1 = y1 - 1 < 0 ? 0 : y1 - 1;

                    // computing sum over neighborhood
                    sum = integralImage[y2 * width + x2] - integralImage[y1 * width + x2] - integralImage[y2 * width + x1] + integralImage[y1 * width + x1];

                    // Applying threshold to the current pixel
                    int pixel = ((grayscale[i * width + j] * count) <= TypeHelper.toInt32((sum * (1.0 - colorDiffRatio)))) ? 0 : 255;

                    // set new pixel value
                    argb[(i - top) * (right - left) + (j - left)] = (argb[(i - top) * (right - left) + (j - left)] >> 24 & 0xff) << 24 |
                            (pixel) << 16 |
                            (pixel) << 8 |
                            (pixel);

                }
            }
        }
    }

    /**
     * Holds static methods only.
     */
    private ImageFilters() {
    }
}
