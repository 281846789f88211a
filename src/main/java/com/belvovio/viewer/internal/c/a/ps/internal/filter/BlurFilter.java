/*
 * Blurs an ARGB region with a separable weighted kernel. apply pads the input with a transparent
 * margin sized from the source filter's radius and passes the padded buffer to blurPixels. It then
 * trims the result to the bounds from LayerTransformer.renderBounds and re-centres it over the
 * input position. blurPixels premultiplies colour by alpha, runs a horizontal pass into temporary
 * channel arrays and a vertical pass into the output, then divides alpha back out.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.filter;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RegionState;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.LayerTransformer;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelBlender;
import com.belvovio.viewer.internal.c.a.ps.internal.filters.GaussianBlurFilter;

/**
 * Provides methods to apply blur filter to the components.
 */
public class BlurFilter extends AbstractFilter<GaussianBlurFilter> {

    /**
     * Initializes a new instance of the {@link BlurFilter} class.
     * @param source The source filter to get properties from.
     */
    public BlurFilter(GaussianBlurFilter source) {
        super(source);
    }

    /**
     * Applies this filter to the specified {@link RegionState}.
     * @param image The image to apply filter to.
     * @return The resulting image.
     */
    @Override
    public RegionState apply(RegionState image) {
        GaussianBlurFilter filter = getSource();
        Rectangle2 boundaries = image.getBounds();

        // The margin is the radius times pi, rounded: radius 2 gives round(6.28) = 6. The same
        // value is the kernel radius, so the blur has room to spread into the border.
        int brushSize = TypeHelper.toInt(MathUtils.round(filter.getRadius() * Math.PI));
        // The padded area sits at the origin and is brushSize larger on every side: a 10x8 input
        // with brushSize 6 becomes 22x20. The new int array starts at zero, so the margin is fully
        // transparent.
        Rectangle2 area = new Rectangle2(0, 0, boundaries.getWidth() + brushSize * 2, boundaries.getHeight() + brushSize * 2);
        RegionState workImg = new RegionState(new int[area.getWidth() * area.getHeight()], area);
        // Places the input pixels inside the padded buffer at offset (brushSize, brushSize).
        PixelBlender.copyRegion(workImg.getValues(), area, image.getValues(), new Rectangle2(new Point2(brushSize, brushSize), boundaries.getSize()));

        RegionState filteredImg = blurPixels(workImg, BlurKernel.create(brushSize));

        Rectangle2 filteredBounds = LayerTransformer.renderBounds(filteredImg);
        // Width and height of the rendered bounds are each reduced by one before use.
        filteredBounds = new Rectangle2(filteredBounds.getX(), filteredBounds.getY(), filteredBounds.getWidth() - 1, filteredBounds.getHeight() - 1);
        // Shifts the origin left and up by half the size difference, rounded, to keep the result
        // centred: input x 40 and width 10 with a filtered width of 22 gives x = 40 - 6 = 34.
        Point2 location = new Point2(
                boundaries.getX() - (int) MathUtils.round((filteredBounds.getWidth() - boundaries.getWidth()) / (double) 2),
                boundaries.getY() - (int) MathUtils.round((filteredBounds.getHeight() - boundaries.getHeight()) / (double) 2));
        Rectangle2 destRect = new Rectangle2(location, filteredBounds.getSize());

        int[] pixels = new int[destRect.getWidth() * destRect.getHeight()];
        // Copies the part of the blurred buffer under filteredBounds into a fresh array sized to
        // destRect.
        PixelBlender.copyRegion(pixels, new Rectangle2(filteredBounds.getX(), filteredBounds.getY(), destRect.getWidth(), destRect.getHeight()), filteredImg.getValues(), new Rectangle2(0, 0, filteredImg.getBounds().getWidth(), filteredImg.getBounds().getHeight()));
        return new RegionState(pixels, destRect);
    }

    /**
     * All arrays are flat and indexed as y * width + x. gs* hold premultiplied channels, gs*Temp
     * hold the horizontal pass, and buffer holds packed output. Every channel value used to index
     * kernel.weights must stay in 0..255, and the averaging keeps it there because the taps sum to
     * the divisor.
     */
    private static RegionState blurPixels(RegionState image, BlurKernel kernel) {
        Size2 size = image.getBounds().getSize();
        int[] data = image.getValues();
        int[] buffer = new int[data.length];
        final int count = data.length;

        int[] gsA = new int[count];
        int[] gsR = new int[count];
        int[] gsG = new int[count];
        int[] gsB = new int[count];
        int[] gsATemp = new int[count];
        int[] gsBTemp = new int[count];
        int[] gsRTemp = new int[count];
        int[] gsGTemp = new int[count];

        // Scan through pixels.
        for (int y = 0, index = 0; y < size.getHeight(); y++) {
            for (int x = 0; x < size.getWidth(); x++, index++) {
                int pixel = data[index];
                int alpha = (pixel >> 24) & 0xff;

                // Fully transparent pixels stay 0 in all four arrays, so their colour does not
                // leak into neighbours. Red 200 at alpha 128 is stored as 200 * 128 / 255 = 100.
                if (alpha > 0) {
                    int r = ((pixel >> 16) & 0xff) * alpha / 255;
                    int g = ((pixel >> 8) & 0xff) * alpha / 255;
                    int b = ((pixel >> 0) & 0xff) * alpha / 255;

                    gsA[index] += alpha;
                    gsR[index] += r;
                    gsG[index] += g;
                    gsB[index] += b;
                }
            }
        }

        // Scan horizontally
        for (int y = 0, total = 0, yIndex = 0, length = kernel.weights.length, divisor = kernel.divisor; y < size.getHeight(); y++) {
            for (int x = 0; x < size.getWidth(); x++, total++) {
                int weightedA = 0;
                int weightedR = 0;
                int weightedG = 0;
                int weightedB = 0;

                // Use the weighted sum method.
                for (int currPixel = total - kernel.radius, i = 0; i < length; i++, currPixel++) {
                    if (currPixel < yIndex) {
                        weightedA += kernel.weights[i][gsA[yIndex]];
                        weightedR += kernel.weights[i][gsR[yIndex]];
                        weightedG += kernel.weights[i][gsG[yIndex]];
                        weightedB += kernel.weights[i][gsB[yIndex]];
                    } else if (currPixel > yIndex + size.getWidth() - 1) {
                        weightedA += kernel.weights[i][gsA[yIndex + size.getWidth() - 1]];
                        weightedR += kernel.weights[i][gsR[yIndex + size.getWidth() - 1]];
                        weightedG += kernel.weights[i][gsG[yIndex + size.getWidth() - 1]];
                        weightedB += kernel.weights[i][gsB[yIndex + size.getWidth() - 1]];
                    } else {
                        weightedA += kernel.weights[i][gsA[currPixel]];
                        weightedR += kernel.weights[i][gsR[currPixel]];
                        weightedG += kernel.weights[i][gsG[currPixel]];
                        weightedB += kernel.weights[i][gsB[currPixel]];
                    }
                }

                // Now copy the pixel to the array.
                weightedA /= divisor;
                weightedR /= divisor;
                weightedG /= divisor;
                weightedB /= divisor;

                gsATemp[total] = weightedA;
                gsRTemp[total] = weightedR;
                gsGTemp[total] = weightedG;
                gsBTemp[total] = weightedB;
            }
            yIndex += size.getWidth();
        }

        // Scan vertically now.
        for (int y = 0, length = kernel.weights.length, divisor = kernel.divisor; y < size.getHeight(); y++) {
            // yIndex is the top row of the vertical window and can be negative near the top. total
            // is that row's flat start.
            int yIndex = y - kernel.radius;
            int total = yIndex * size.getWidth();

            for (int x = 0; x < size.getWidth(); x++) {
                int weightedA = 0;
                int weightedR = 0;
                int weightedG = 0;
                int weightedB = 0;
                int currPixel = yIndex;

                // Here use weights
                for (int currentTotal = total + x, i = 0; i < length; i++, currPixel++) {
                    // Rows above the image reuse row 0 of the same column, and rows below reuse
                    // the last row at count - (width - x). With a 22x20 image and x 3 that is 440
                    // - 19 = 421.
                    if (currPixel < 0) {
                        weightedA += kernel.weights[i][gsATemp[x]];
                        weightedR += kernel.weights[i][gsRTemp[x]];
                        weightedG += kernel.weights[i][gsGTemp[x]];
                        weightedB += kernel.weights[i][gsBTemp[x]];
                    } else if (currPixel > size.getHeight() - 1) {
                        int temp = count - (size.getWidth() - x);
                        weightedA += kernel.weights[i][gsATemp[temp]];
                        weightedR += kernel.weights[i][gsRTemp[temp]];
                        weightedG += kernel.weights[i][gsGTemp[temp]];
                        weightedB += kernel.weights[i][gsBTemp[temp]];
                    } else {
                        weightedA += kernel.weights[i][gsATemp[currentTotal]];
                        weightedR += kernel.weights[i][gsRTemp[currentTotal]];
                        weightedG += kernel.weights[i][gsGTemp[currentTotal]];
                        weightedB += kernel.weights[i][gsBTemp[currentTotal]];
                    }
                    currentTotal += size.getWidth();
                }

                // Average the sums and divide the colors by the alpha.
                double alpha = weightedA / divisor;
                double a = alpha / 255;
                double red = weightedR / divisor / a;
                double green = weightedG / divisor / a;
                double blue = weightedB / divisor / a;

                // Check overrun (crop to 255) for pixel
                red = red > 255 ? 255 : (red < 0 ? 0 : red);
                green = green > 255 ? 255 : (green < 0 ? 0 : green);
                blue = blue > 255 ? 255 : (blue < 0 ? 0 : blue);

                // Now copy the value!
                buffer[y * size.getWidth() + x] =
                        (((TypeHelper.toByte(alpha) & 0xff) << 24)
                                | ((TypeHelper.toByte(red) & 0xff) << 16)
                                | ((TypeHelper.toByte(green) & 0xff) << 8)
                                | (TypeHelper.toByte(blue) & 0xff));
            }
        }

        return new RegionState(buffer, image.getBounds());
    }
}
