/*
 * Pixel helpers for 32-bit ARGB images held as row-major int arrays, where point (x, y) sits at (x
 * - left) + (y - top) * width of the rectangle the array covers. Regions move between such arrays
 * with row-wise System.arraycopy, layers are blended over a base with a blender chosen by key, and
 * alpha is changed per pixel by byte masks through MaskBlender callbacks. The layer helpers load
 * pixels into a zeroed buffer and then apply the layer mask, so points the layer does not cover
 * stay 0.
 */
package com.belvovio.viewer.internal.imaging.pixels2;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.blending.BlendModes;
import com.belvovio.viewer.internal.core.api.imaging.internal.blending.PixelBlender;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.layers.LayerRecord;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtil;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class ArgbPixelUtils {
    private ArgbPixelUtils() {
    }

    /**
     * Blends each pixel of cutBounds from cutArea, which is laid out over cutBounds, into
     * basePixels, which is laid out over destArea. Indexes are not clipped, so cutBounds must lie
     * inside destArea. Example: with destArea at left 10, top 5 and width 100, point (12, 7) is at
     * 2 + 2 * 100 = 202.
     */
    public static void blendPixels(final int[] basePixels, final Rectangle2 destArea, final int[] cutArea,
                                   final Rectangle2 cutBounds, final long blendModeKey, final byte maskAlpha) {
        PixelBlender blendMode = BlendModes.getBlender(blendModeKey);
        int cutBoundsRight = cutBounds.getRight();
        int cutBoundsBottom = cutBounds.getBottom();
        int cutBoundsTop = cutBounds.getTop();

        int destAreaLeft = destArea.getLeft();
        int cutBoundsLeft = cutBounds.getLeft();
        int destAreaTop = destArea.getTop();
        int destAreaWidth = destArea.getWidth();
        int cutBoundsWidth = cutBounds.getWidth();
        for (int i = cutBoundsLeft; i < cutBoundsRight; i++) {
            for (int j = cutBoundsTop; j < cutBoundsBottom; j++) {
                int destPixelIndex = i - destAreaLeft + (j - destAreaTop) * destAreaWidth;
                int cutPixelIndex = i - cutBoundsLeft + (j - cutBoundsTop) * cutBoundsWidth;
                // Only a destination of exactly 0 skips the blender. Any other value goes through
                // blend, including one with alpha 0 but some colour.
                if (basePixels[destPixelIndex] == 0) {
                    // Empty destination: take the source colour with its alpha scaled by maskAlpha
                    byte alpha = TypeHelper
                            .toByte((maskAlpha & 0x00FF) * ((cutArea[cutPixelIndex] >> 24) & 0x000000FF) / 255.0);
                    // A scaled alpha of 0 writes 0 instead of keeping the source RGB, so the pixel
                    // stays in the exact 0 state tested above. For example, maskAlpha 0 gives 0 *
                    // a / 255.0 = 0.
                    if ((alpha & 0x00FF) == 0) {
                        basePixels[destPixelIndex] = 0;
                    } else {
                        // Rebuilds the pixel from the scaled alpha and the source's red, green and
                        // blue bytes. Each byte cast followed by & 0xFF leaves the channel value
                        // as it was.
                        basePixels[destPixelIndex] = (((alpha & 0x000000FF)) << 24)
                                | ((((byte) ((cutArea[cutPixelIndex] >> 16) & 0X000000FF)) & 0X000000FF) << 16)
                                | ((((byte) ((cutArea[cutPixelIndex] >> 8) & 0X000000FF)) & 0X000000FF) << 8)
                                | (((byte) (cutArea[cutPixelIndex] & 0X000000FF)) & 0X000000FF);
                    }
                } else {
                    // This uses the same alpha scaling as the empty case. The blender gets the raw
                    // source pixel together with this combined alpha.
                    byte alpha = TypeHelper
                            .toByte((maskAlpha & 0x00FF) * ((cutArea[cutPixelIndex] >> 24) & 0x000000FF) / 255.0);

                    basePixels[destPixelIndex] = blendMode.blend(basePixels[destPixelIndex], cutArea[cutPixelIndex],
                            alpha);
                }
            }
        }
    }

    /**
     * Copies the part of cutArea (laid out over cutBounds) that overlaps destArea into pixels, one
     * arraycopy per row. Points outside the overlap are left untouched, and an overlap with no
     * height copies nothing. Example: cutBounds at (0, 0) with width 50 and destArea at (20, 10)
     * with width 100 give sourceIndex = 20 + 10 * 50 = 520 and destIndex = 0.
     */
    public static void copyPixels(final int[] pixels, final Rectangle2 destArea, final int[] cutArea,
                                  final Rectangle2 cutBounds) {
        Rectangle2 intersectedRect = Rectangle2.intersect(destArea, cutBounds);
        int cutBoundsWidth = cutBounds.getWidth();
        int sourceIndex = intersectedRect.getLeft() - cutBounds.getLeft()
                + (intersectedRect.getTop() - cutBounds.getTop()) * cutBoundsWidth;
        int destWidth = destArea.getWidth();
        int destIndex = intersectedRect.getLeft() - destArea.getLeft()
                + (intersectedRect.getTop() - destArea.getTop()) * destWidth;

        int intersectedRectHeight = intersectedRect.getHeight();
        int intersectedRectWidth = intersectedRect.getWidth();
        for (int row = 0; row < intersectedRectHeight; row++) {
            System.arraycopy(cutArea, sourceIndex + row * cutBoundsWidth, pixels, destIndex + row * destWidth,
                    intersectedRectWidth);
        }
    }

    /**
     * Returns a buffer covering the union of destArea and cutArea. The int[] cutBounds pixels are
     * placed at the cutArea rectangle and basePixels at destArea. In the overlap, the cut pixels
     * are then blended over the base. Union points covered by neither rectangle stay 0.
     */
    public static ImageResult<int[], Rectangle2> composeRegion(
            final Rectangle2 destArea,
            final int[] basePixels,
            final Rectangle2 cutArea,
            final int[] cutBounds,
            final long blendModeKey,
            final byte maskAlpha) {
        Rectangle2 rect = Rectangle2.union(destArea, cutArea);
        final int[] resultPixels = new int[rect.getWidth() * rect.getHeight()];
        copyPixels(resultPixels, rect, cutBounds, cutArea);
        // Base pixels are copied after the cut pixels so the overlap holds base values before
        // blending. Swapping the two calls would blend the cut layer over itself.
        ArgbPixelUtils.copyPixels(resultPixels, rect, basePixels, destArea);
        Rectangle2 overlap = Rectangle2.intersect(destArea, cutArea);
        // Only the overlapping cut pixels are extracted, so the array matches the overlap
        // rectangle that blendPixels walks.
        final int[] cut_pix = cutIntArea(cutBounds, cutArea, overlap);
        blendPixels(resultPixels, rect, cut_pix, overlap, blendModeKey, maskAlpha);
        return new ImageResult<>(resultPixels, rect);
    }

    /**
     * Copies region out of sourcePixels (laid out over destArea) to the start of resultPixels as a
     * packed block with stride equal to the region width. It throws ArgumentException if region
     * passes any edge of destArea.
     */
    public static void copyRegionTo(final int[] sourcePixels, final Rectangle2 destArea,
                                    final int[] resultPixels, final Rectangle2 region) {
        if (region.getLeft() < destArea.getLeft() || region.getTop() < destArea.getTop()
                || region.getRight() > destArea.getRight() || region.getBottom() > destArea.getBottom()) {
            throw new ArgumentException("Destination area must be in bounds of SourceArea");
        }
        int xOffset = region.getLeft() - destArea.getLeft();
        int yOffset = region.getTop() - destArea.getTop();
        final int stride = destArea.getWidth();
        final int rectStride = region.getWidth();
        final int rows = region.getHeight();
        for (int row = 0; row < rows; row++) {
            System.arraycopy(sourcePixels, xOffset + (row + yOffset) * stride, resultPixels, row * rectStride,
                    rectStride);
        }
    }

    public static int[] cutIntArea(final int[] sourcePixels, final Rectangle2 destArea,
                                   final Rectangle2 cutArea) {
        return cutArea(int.class, sourcePixels, destArea, cutArea);
    }

    public static byte[] cutByteArea(final byte[] sourcePixels, final Rectangle2 destArea,
                                     final Rectangle2 cutArea) {
        return cutArea(byte.class, sourcePixels, destArea, cutArea);
    }

    /**
     * Array.newInstance builds an int[] or byte[] of cutArea size, and System.arraycopy takes
     * either as Object, so one loop serves both wrappers. componentType must match the element
     * type of sourcePixels, or arraycopy throws ArrayStoreException.
     */
    private static <T> T cutArea(final Class<?> componentType, final T sourcePixels, final Rectangle2 destArea,
                                 final Rectangle2 cutArea) {
        if (cutArea.getLeft() < destArea.getLeft() || cutArea.getTop() < destArea.getTop()
                || cutArea.getRight() > destArea.getRight()
                || cutArea.getBottom() > destArea.getBottom()) {
            throw new ArgumentException("cutArea must be in bounds of sourceArea", "cutArea");
        }
        final int stride = cutArea.getWidth();
        final int rows = cutArea.getHeight();
        Object resultPixels = Array.newInstance(componentType, stride * rows);
        int xOffset = cutArea.getLeft() - destArea.getLeft();
        int yOffset = cutArea.getTop() - destArea.getTop();
        final int sourceStride = destArea.getWidth();
        for (int row = 0; row < cutArea.getHeight(); row++) {
            System.arraycopy(sourcePixels, xOffset + (row + yOffset) * sourceStride, resultPixels, row * stride,
                    stride);
        }
        return (T) resultPixels;
    }

    public static int[] createFilled(final int length, final int value) {
        int[] pixels = new int[length];
        Arrays.fill(pixels, value);
        return pixels;
    }

    /**
     * Returns new pixels in which each alpha of mask is replaced, not multiplied, by the matching
     * maskPixels byte. rgbPixel is the default for points outside maskArea; see blendRegion.
     */
    public static int[] blendWithMask(
            final int[] basePixels,
            final Rectangle2 destArea,
            final int[] mask,
            final byte[] maskPixels,
            final Rectangle2 maskArea,
            final byte rgbPixel) {
        return blendRegion(basePixels, destArea, mask, maskPixels, maskArea, rgbPixel, new MaskBlender() {
            @Override
            public int blend(final int headerBlock, final byte rgbPixel) {
                return withAlpha(headerBlock, rgbPixel);
            }
        });
    }

    /**
     * Loads the layer pixels inside rect into a new rect-sized array and applies the layer mask.
     */
    public static int[] fetchPixels(final Rectangle2 rect, final PsdLayer layer) {
        final int[] basePixels = new int[rect.getWidth() * rect.getHeight()];
        Rectangle2 layerBounds = layer.getLayerBounds();
        Rectangle2 intersectedRect = Rectangle2.intersect(rect, layerBounds);
        // The overlap is shifted by the layer's left and top so loadArgb32Pixels gets an area
        // relative to layerBounds. Example: rect (0, 0, 100, 100) and a layer at (50, 50) of size
        // 200 overlap at (50, 50) with size 50, which is passed as (0, 0, 50, 50). copyPixels
        // still places the result by the absolute intersectedRect.
        Rectangle2 cutArea = new Rectangle2(intersectedRect.getLeft() - layerBounds.getLeft(),
                intersectedRect.getTop() - layerBounds.getTop(),
                intersectedRect.getWidth(), intersectedRect.getHeight());
        if (cutArea.isValid()) {
            int[] pixels = layer.loadArgb32Pixels(cutArea);
            copyPixels(basePixels, rect, pixels, intersectedRect);
            applyMaskData(rect, layer.getLayerMask(), basePixels);
        }
        return basePixels;
    }

    /**
     * Copies basePixels (laid out over cutArea) into a zeroed destArea-sized array and applies the
     * mask. With no overlap, the all-zero array is returned and the mask is not touched.
     */
    public static int[] renderRegion(final int[] basePixels, final Rectangle2 cutArea, final Rectangle2 destArea,
                                     final LayerRecord maskPixels) {
        int[] newPixels = new int[destArea.getWidth() * destArea.getHeight()];
        Rectangle2 intersectedRect = Rectangle2.intersect(destArea, cutArea);
        if (!intersectedRect.isEmpty()) {
            copyPixels(newPixels, destArea, basePixels, cutArea);
            applyMaskData(destArea, maskPixels, newPixels);
        }
        return newPixels;
    }

    /**
     * Does nothing when maskData is null or has no channel bytes. Otherwise the record's opacity
     * becomes the default mask value, and getClipping picks the blender.
     */
    public static void applyMaskData(final Rectangle2 cutArea, final LayerRecord maskData,
                                     final int[] basePixels) {
        if (maskData != null) {
            byte[] mask = maskData.getChannelData();
            if (mask != null && mask.length > 0) {
                Rectangle2 rectangle = maskData.getBounds();
                MaskBlender blender = selectBlender(maskData.getClipping());
                applyMask(basePixels, cutArea, mask, rectangle, maskData.getOpacity(), blender);
            }
        }
    }

    /**
     * Changes the alpha of basePixels (laid out over cutArea) using mask (laid out over
     * rectangle), with byte0 as the value outside the mask. Values 1 to 254 take the first branch,
     * and 0 or 255 take the second, so exactly one branch runs.
     */
    public static void applyMask(final int[] basePixels, final Rectangle2 cutArea, final byte[] mask,
                                 final Rectangle2 rectangle, final byte byte0, final MaskBlender blender) {
        int left = cutArea.getLeft();
        int maskLeft = rectangle.getLeft();
        int top = cutArea.getTop();
        int maskTop = rectangle.getTop();
        int width = cutArea.getWidth();
        int rectangleWidth = rectangle.getWidth();
        if ((byte0 & 0X000000FF) != 0 && (byte0 & 0X000000FF) != 255) {
            // Partial default value: pixels outside the mask use byte0 as their mask value
            Rectangle2 unionRect = Rectangle2.union(cutArea, rectangle);
            int unionRectRight = unionRect.getRight();
            int unionRectBottom = unionRect.getBottom();
            for (int i = unionRect.getLeft(); i < unionRectRight; i++) {
                for (int j = unionRect.getTop(); j < unionRectBottom; j++) {
                    int pos = (i - left) + (j - top) * width;
                    int maskPos = (i - maskLeft) + (j - maskTop) * rectangleWidth;

                    byte alpha;
                    // The column test is needed because a row-major index alone wraps. Without it,
                    // a point just right of the mask would read the first byte of the next mask
                    // row.
                    if (i < maskLeft || i >= maskLeft + rectangleWidth || maskPos < 0 || maskPos >= mask.length) {
                        alpha = byte0;
                    } else {
                        alpha = mask[maskPos];
                    }

                    // Union points outside the cut area's columns or the pixel array are skipped.
                    if (i < left || i >= left + width || pos < 0 || pos >= basePixels.length) {
                        continue;
                    }
                    basePixels[pos] = blender.blend(basePixels[pos], alpha);
                }
            }
        }

        if ((byte0 & 0X000000FF) == 0 || (byte0 & 0X000000FF) == 255) {
            // Outside the mask pixels are cleared (0) or kept as they are (255)
            int[] newPixels = new int[basePixels.length];
            if ((byte0 & 0X000000FF) == 255) {
                System.arraycopy(basePixels, 0, newPixels, 0, basePixels.length);
            }
            Rectangle2 intersectedRect = Rectangle2.intersect(rectangle, cutArea);
            int intersectedRectRight = intersectedRect.getRight();
            int intersectedRectBottom = intersectedRect.getBottom();
            int intersectedRectTop = intersectedRect.getTop();
            // Despite their names, row steps over x and col steps over y.
            for (int row = intersectedRect.getLeft(); row < intersectedRectRight; row++) {
                for (int col = intersectedRectTop; col < intersectedRectBottom; col++) {
                    int i1 = (row - left) + (col - top) * width;
                    int i2 = (row - maskLeft) + (col - maskTop) * rectangleWidth;
                    newPixels[i1] = blender.blend(basePixels[i1], mask[i2]);
                }
            }
            // The result is written back into basePixels because this method returns nothing.
            System.arraycopy(newPixels, 0, basePixels, 0, basePixels.length);
        }
    }

    /**
     * Keeps fc's red, green and blue and replaces its alpha with alpha.
     */
    public static int withAlpha(final int fc, final byte alpha) {
        return ColorConverter2.packArgb(
                (byte) ((fc >> 16) & 0x000000FF),
                (byte) ((fc >> 8) & 0x000000FF),
                (byte) (fc & 0x000000FF),
                alpha);
    }

    /**
     * Scales each pixel's alpha by the mask byte at the same index, in place. A length mismatch
     * throws before any change is made.
     */
    public static void applyAlphaMask(final int[] sourcePixels, final byte[] mask) {
        if (sourcePixels.length != mask.length) {
            throw new ArgumentException("Pixels and mask array must have the same length");
        }
        for (int index = 0; index < sourcePixels.length; index++) {
            sourcePixels[index] = blendAlpha(sourcePixels[index], mask[index]);
        }
    }

    /**
     * Multiplies the alpha by byte0 / 255 using integer division. For example, alpha 200 with
     * byte0 128 gives 200 * 128 / 255 = 100. A byte0 of 255 keeps the alpha, and 0 clears it.
     */
    public static int blendAlpha(final int argb32, final byte byte0) {
        return ColorConverter2.packArgb(
                (byte) ((argb32 >> 16) & 0x000000FF),
                (byte) ((argb32 >> 8) & 0x000000FF),
                (byte) (argb32 & 0x000000FF),
                (byte) (((byte0 & 0X000000FF) * ((argb32 >> 24) & 0x000000FF)) / 255));
    }

    /**
     * Returns the layer's alpha bytes over destArea in a destArea-sized array, paired with
     * destArea.copy(). destArea is shifted into layer coordinates. If it misses the layer bounds
     * entirely, the result stays all 0.
     */
    public static ImageResult<byte[], Rectangle2> extractAlpha(final PsdLayer layer, final Rectangle2 destArea) {
        Rectangle2 actArea = new Rectangle2(destArea.getLeft() - layer.getLeft(),
                destArea.getTop() - layer.getTop(), destArea.getWidth(), destArea.getHeight());
        Rectangle2 destRect = Rectangle2.intersect(actArea, layer.getBounds());
        byte[] result = new byte[destArea.getHeight() * destArea.getWidth()];
        if (destRect.isValid()) {
            // The whole shifted area is loaded, not just the overlap, so loaded pixels and result
            // share indexes. Bits 24 to 31 hold the alpha.
            int[] actPixels = layer.loadArgb32Pixels(actArea);
            for (int i = 0; i < actPixels.length; i++) {
                result[i] = (byte) ((actPixels[i] >> 24) & 0x000000FF);
            }
        }
        Rectangle2 destBounds = destArea.copy();
        return new ImageResult<>(result, destBounds);
    }

    /**
     * mask holds the pixels over destArea and maskPixels holds the bytes over maskArea.
     * blendModePixel is the default outside maskArea: 0 clears those points, 255 keeps them, and
     * any other value is passed to the blender as their mask byte.
     */
    private static int[] blendRegion(
            final int[] basePixels, final Rectangle2 destArea, final int[] mask, final byte[] maskPixels,
            final Rectangle2 maskArea, final byte blendModePixel, final MaskBlender blender) {
        int[] result;
        // The start array matches the defaults: zeroes for 0, and a copy of the pixels otherwise.
        if ((blendModePixel & 0X000000FF) == 0) {
            result = new int[mask.length];
        } else {
            result = ArrayUtil.cloneInts(mask);
        }
        // With no mask area, the start array is returned as it is.
        if (maskArea.isEmpty()) {
            return result;
        }
        Rectangle2 intersectedRect = Rectangle2.intersect(maskArea, destArea);
        int left = destArea.getLeft();
        int right = destArea.getRight();
        int top = destArea.getTop();
        int bottom = destArea.getBottom();
        int width = destArea.getWidth();

        int intersectedRectLeft = intersectedRect.getLeft();
        int intersectedRectRight = intersectedRect.getRight();
        int intersectedRectTop = intersectedRect.getTop();
        int intersectedRectBottom = intersectedRect.getBottom();

        int maskAreaLeft = maskArea.getLeft();
        int maskAreaTop = maskArea.getTop();
        int maskAreaWidth = maskArea.getWidth();

        for (int row = left; row < right; row++) {
            int col = top;
            while (col < bottom) {
                int i = (row - left) + (col - top) * width;
                byte alpha;
                if (row >= intersectedRectLeft && row < intersectedRectRight &&
                        col >= intersectedRectTop && col < intersectedRectBottom) {
                    alpha = maskPixels[(row - maskAreaLeft) + (col - maskAreaTop) * maskAreaWidth];
                } else {
                    if ((blendModePixel & 0X000000FF) == 0) {
                        result[i] = 0;
                        col++;
                        continue;
                    }
                    if ((blendModePixel & 0X000000FF) == 255) {
                        col++;
                        continue;
                    } else {
                        alpha = blendModePixel;
                    }
                }

                result[i] = blender.blend(mask[i], alpha);

                col++;
            }
        }

        return result;
    }

    /**
     * A clipping value of 8 gives a blender that replaces the alpha with the mask byte. Any other
     * value multiplies the alpha by it.
     */
    private static MaskBlender selectBlender(final byte maskType) {
        MaskBlender blender;
        if (maskType == 8) {
            blender = new MaskBlender() {
                @Override
                public int blend(final int headerBlock, final byte rgbPixel) {
                    return withAlpha(headerBlock, rgbPixel);
                }
            };
        } else {
            blender = new MaskBlender() {
                @Override
                public int blend(final int headerBlock, final byte rgbPixel) {
                    return blendAlpha(headerBlock, rgbPixel);
                }
            };
        }
        return blender;
    }

    interface MaskBlender {
        int blend(int headerBlock, byte rgbPixel);
    }
}
