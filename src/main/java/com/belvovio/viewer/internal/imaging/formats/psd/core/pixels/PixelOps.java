/*
 * Rectangle-based operations on row-major ARGB int arrays and byte masks, where each array covers
 * a Rectangle2 and the point x,y sits at index (x - left) + (y - top) * width. copyRegion,
 * extractRegion and cutArea move rows between areas, and blendRegion and composeRegions merge two
 * layers through a BlendMode looked up by key. renderLayerPixels reads a layer's visible part into
 * an area, then masks it through applyRecord and blendMask, using a PixelCombiner chosen by the
 * mask's color type.
 */
package com.belvovio.viewer.internal.imaging.formats.psd.core.pixels;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.blend.BlendMode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ConsoleHelper;
import com.belvovio.viewer.internal.imaging.formats.psd.runtime.Delegate;

import java.lang.reflect.Array;

public final class PixelOps {

    /**
     * Blends each source pixel into the destination at the same absolute coordinates, so
     * sourceArea must lie inside destinationArea and the source array must hold sourceArea's
     * pixels row by row.
     */
    public static void blendRegion(int[] destination, Rectangle2 destinationArea, int[] source, Rectangle2 sourceArea, long blendModeKey, byte opacity) {
        BlendMode blendMode = AntiDiagonalPaintContext.getBlendMode(blendModeKey);
        int right = sourceArea.getRight();
        int bottom = sourceArea.getBottom();
        int top = sourceArea.getTop();
        int destinationLeft = destinationArea.getLeft();
        int left = sourceArea.getLeft();
        int destinationTop = destinationArea.getTop();
        int destinationWidth = destinationArea.getWidth();
        int sourceWidth = sourceArea.getWidth();

        for (int x = left; x < right; ++x) {
            for (int y = top; y < bottom; ++y) {
                int destinationIndex = x - destinationLeft + (y - destinationTop) * destinationWidth;
                int sourceIndex = x - left + (y - top) * sourceWidth;
                if (destination[destinationIndex] == 0) {
                    // Empty destination pixel: take the source color with its alpha scaled by the opacity
                    byte alpha = TypeHelper.toByte((opacity & 255) * (source[sourceIndex] >> 24 & 255) / 255.0);
                    // A scaled alpha of zero leaves the pixel empty; otherwise the source's red,
                    // green and blue bytes are repacked under the new alpha. For opacity 128 and a
                    // source alpha of 255, the new alpha is 128*255/255.0 = 128.
                    if ((alpha & 255) == 0) {
                        destination[destinationIndex] = 0;
                    } else {
                        destination[destinationIndex] = (alpha & 255) << 24 | ((byte) (source[sourceIndex] >> 16 & 255) & 255) << 16 | ((byte) (source[sourceIndex] >> 8 & 255) & 255) << 8 | (byte) (source[sourceIndex] & 255) & 255;
                    }
                } else {
                    // A non-empty destination pixel goes to the blend mode together with the same
                    // opacity-scaled source alpha.
                    byte alpha = TypeHelper.toByte((opacity & 255) * (source[sourceIndex] >> 24 & 255) / 255.0);
                    destination[destinationIndex] = blendMode.blendPixel(destination[destinationIndex], source[sourceIndex], alpha);
                }
            }
        }

    }

    /**
     * Copies only the overlap of the two areas, one arraycopy per row. Each offset is the
     * overlap's corner inside its area: for a sourceArea at left 10, top 5, width 20 and an
     * overlap corner at 12,7, the source offset is 2 + 2*20 = 42.
     */
    public static void copyRegion(int[] destination, Rectangle2 destinationArea, int[] source, Rectangle2 sourceArea) {
        Rectangle2 intersection = Rectangle2.intersect(destinationArea, sourceArea);
        int sourceWidth = sourceArea.getWidth();
        int sourceOffset = intersection.getLeft() - sourceArea.getLeft() + (intersection.getTop() - sourceArea.getTop()) * sourceWidth;
        int destinationWidth = destinationArea.getWidth();
        int destinationOffset = intersection.getLeft() - destinationArea.getLeft() + (intersection.getTop() - destinationArea.getTop()) * destinationWidth;
        int height = intersection.getHeight();
        int width = intersection.getWidth();

        for (int row = 0; row < height; ++row) {
            System.arraycopy(source, sourceOffset + row * sourceWidth, destination, destinationOffset + row * destinationWidth, width);
        }

    }

    /**
     * Fills a new array over the union of both areas, leaving zero where neither reaches. The
     * overlay is copied first and the base second, so the base wins in the overlap. The overlay's
     * overlap pixels are then cut out and blended over those base pixels, and the Pair returns the
     * pixels with the union rectangle.
     */
    public static Pair<int[], Rectangle2> composeRegions(Rectangle2 baseArea, int[] basePixels, Rectangle2 overlayArea, int[] overlayPixels, long blendModeKey, byte opacity) {
        Rectangle2 union = Rectangle2.union(baseArea, overlayArea);
        int[] result = new int[union.getWidth() * union.getHeight()];
        copyRegion(result, union, overlayPixels, overlayArea);
        copyRegion(result, union, basePixels, baseArea);
        Rectangle2 intersection = Rectangle2.intersect(baseArea, overlayArea);
        int[] overlapPixels = cutArea(overlayPixels, overlayArea, intersection);
        blendRegion(result, union, overlapPixels, intersection, blendModeKey, opacity);
        return new Pair(result, union);
    }

    /**
     * Copies all of destinationArea out of the source. It throws ArgumentException2 unless
     * destinationArea lies within sourceArea, which keeps every row read inside the source
     * rectangle.
     */
    public static void extractRegion(int[] source, Rectangle2 sourceArea, int[] destination, Rectangle2 destinationArea) {
        if (destinationArea.getLeft() >= sourceArea.getLeft() && destinationArea.getTop() >= sourceArea.getTop() && destinationArea.getRight() <= sourceArea.getRight() && destinationArea.getBottom() <= sourceArea.getBottom()) {
            int offsetX = destinationArea.getLeft() - sourceArea.getLeft();
            int offsetY = destinationArea.getTop() - sourceArea.getTop();
            int sourceWidth = sourceArea.getWidth();
            int destinationWidth = destinationArea.getWidth();
            int height = destinationArea.getHeight();

            for (int row = 0; row < height; ++row) {
                System.arraycopy(source, offsetX + (row + offsetY) * sourceWidth, destination, row * destinationWidth, destinationWidth);
            }

        } else {
            throw new ArgumentException2("Destination area must be in bounds of SourceArea");
        }
    }

    /**
     * Returns a new array holding only cutArea's pixels, packed row by row at cutArea's width.
     */
    public static int[] cutArea(int[] source, Rectangle2 sourceArea, Rectangle2 cutArea) {
        return cutArea(Integer.TYPE, source, sourceArea, cutArea);
    }

    public static byte[] cutArea(byte[] source, Rectangle2 sourceArea, Rectangle2 cutArea) {
        return cutArea(Byte.TYPE, source, sourceArea, cutArea);
    }

    /**
     * Array.newInstance makes a primitive array of the given component type, and System.arraycopy
     * accepts it as an Object, so one body serves both overloads. A cutArea outside sourceArea
     * throws ArgumentException2.
     */
    private static <T> T cutArea(Class componentType, T source, Rectangle2 sourceArea, Rectangle2 cutArea) {
        if (cutArea.getLeft() >= sourceArea.getLeft() && cutArea.getTop() >= sourceArea.getTop() && cutArea.getRight() <= sourceArea.getRight() && cutArea.getBottom() <= sourceArea.getBottom()) {
            int width = cutArea.getWidth();
            Object result = Array.newInstance(componentType, width * cutArea.getHeight());
            int offsetX = cutArea.getLeft() - sourceArea.getLeft();
            int offsetY = cutArea.getTop() - sourceArea.getTop();
            int sourceWidth = sourceArea.getWidth();

            for (int row = 0; row < cutArea.getHeight(); ++row) {
                System.arraycopy(source, offsetX + (row + offsetY) * sourceWidth, result, row * width, width);
            }

            return (T) result;
        } else {
            throw new ArgumentException2("CutArea must be in bounds of SourceArea");
        }
    }

    /**
     * Returns an area-sized array that is zero wherever the layer does not cover the area. The
     * clipped part is read from the layer in the layer's own coordinates and written back at
     * absolute coordinates. The layer mask is then applied across the whole area.
     */
    public static int[] renderLayerPixels(Rectangle2 area, PsdLayer layer) {
        try {
            int[] pixels = new int[area.getWidth() * area.getHeight()];
            Rectangle2 layerBounds = layer.getBounds11().copy();
            Rectangle2 visibleArea = Rectangle2.intersect(area.copy(), layerBounds.copy()).copy();
            // The visible part expressed relative to the layer's own origin
            Rectangle2 localArea = new Rectangle2(visibleArea.getLeft() - layerBounds.getLeft(), visibleArea.getTop() - layerBounds.getTop(), visibleArea.getWidth(), visibleArea.getHeight());
            // Nothing is read unless the local area is visible; otherwise the zeroed array is
            // returned as it is.
            if (localArea.isVisible()) {
                int[] layerPixels = layer.readPixels(localArea.copy());
                copyRegion(pixels, area.copy(), layerPixels, visibleArea.copy());
                applyRecord(area.copy(), layer.getLayerMask(), pixels);
            }

            return pixels;
        } catch (RuntimeException exception) {
            ConsoleHelper.writeObject(exception);
            throw exception;
        }
    }

    /**
     * Does nothing for a null record, or for one whose pixel data is null or empty. Otherwise the
     * record's bytes act as a mask over the area, with its fill value covering the parts the mask
     * data does not reach.
     */
    public static void applyRecord(Rectangle2 area, RecordBase record, int[] pixels) {
        if (record != null && record.getPixelData() != null && record.getPixelData().length > 0) {
            Rectangle2 recordBounds = record.getBounds().copy();
            PixelOps.PixelCombiner combiner = createCombiner(record.getColorType());
            blendMask(pixels, area.copy(), record.getPixelData(), recordBounds.copy(), record.getFillValue(), combiner);
        }

    }

    /**
     * The two branches below exclude each other on the unsigned fill value: 1 to 254 takes the
     * union walk, while 0 and 255 take the intersection pass.
     */
    public static void blendMask(int[] pixels, Rectangle2 area, byte[] mask, Rectangle2 maskArea, byte fillValue, PixelOps.PixelCombiner combiner) {
        int left = area.getLeft();
        int maskLeft = maskArea.getLeft();
        int top = area.getTop();
        int maskTop = maskArea.getTop();
        int width = area.getWidth();
        int maskWidth = maskArea.getWidth();
        if ((fillValue & 255) != 0 && (fillValue & 255) != 255) {
            // Partial fill value: walk the union and use the fill value where there is no mask data
            Rectangle2 union = Rectangle2.union(area, maskArea);
            int right = union.getRight();
            int bottom = union.getBottom();

            for (int x = union.getLeft(); x < right; ++x) {
                for (int y = union.getTop(); y < bottom; ++y) {
                    int pixelIndex = x - left + (y - top) * width;
                    int maskIndex = x - maskLeft + (y - maskTop) * maskWidth;
                    byte maskValue;
                    // Outside the mask's columns or array, the fill value stands in for mask data.
                    if (x >= maskLeft && x < maskLeft + maskWidth && maskIndex >= 0 && maskIndex < mask.length) {
                        maskValue = mask[maskIndex];
                    } else {
                        maskValue = fillValue;
                    }

                    // Positions outside the area's columns or the pixel array are skipped.
                    if (x >= left && x < left + width && pixelIndex >= 0 && pixelIndex < pixels.length) {
                        pixels[pixelIndex] = combiner.combine(pixels[pixelIndex], maskValue);
                    }
                }
            }
        }

        if ((fillValue & 255) == 0 || (fillValue & 255) == 255) {
            // Pixels outside the mask keep their value for a fill of 255 and are cleared for a fill of 0
            int[] result = new int[pixels.length];
            if ((fillValue & 255) == 255) {
                System.arraycopy(pixels, 0, result, 0, pixels.length);
            }

            // Only the overlap of mask and area is combined with mask bytes, which keeps indexes
            // into both arrays in range; the rest of result keeps what the step above left there.
            Rectangle2 intersection = Rectangle2.intersect(maskArea, area);
            int right = intersection.getRight();
            int bottom = intersection.getBottom();
            int intersectionTop = intersection.getTop();

            for (int x = intersection.getLeft(); x < right; ++x) {
                for (int y = intersectionTop; y < bottom; ++y) {
                    int pixelIndex = x - left + (y - top) * width;
                    result[pixelIndex] = combiner.combine(pixels[pixelIndex], mask[x - maskLeft + (y - maskTop) * maskWidth]);
                }
            }

            // pixels is both input and output, so the result is copied back into the caller's
            // array.
            System.arraycopy(result, 0, pixels, 0, pixels.length);
        }

    }

    /**
     * Scales the color's own alpha by the given alpha using integer division and keeps red, green
     * and blue. For example, alpha 128 on a color alpha of 255 gives 128*255/255 = 128.
     */
    public static int multiplyAlpha(int color, byte alpha) {
        return ColorConverter2.packArgb((byte) (color >> 16 & 255), (byte) (color >> 8 & 255), (byte) (color & 255), (byte) ((alpha & 255) * (color >> 24 & 255) / 255));
    }

    /**
     * Keeps red, green and blue and sets the given alpha in place of the old one.
     */
    public static int replaceAlpha(int color, byte alpha) {
        return ColorConverter2.packArgb((byte) (color >> 16 & 255), (byte) (color >> 8 & 255), (byte) (color & 255), alpha);
    }

    /**
     * With color type 8, mask bytes replace each pixel's alpha; any other type scales the existing
     * alpha by them.
     */
    private static PixelOps.PixelCombiner createCombiner(byte colorType) {
        PixelOps.PixelCombiner combiner;
        if (colorType == 8) {
            combiner = new PixelOps.PixelCombiner() {
                @Override
                public int combine(int color, byte alpha) {
                    return PixelOps.replaceAlpha(color, alpha);
                }
            };
        } else {
            combiner = new PixelOps.PixelCombiner() {
                @Override
                public int combine(int color, byte alpha) {
                    return PixelOps.multiplyAlpha(color, alpha);
                }
            };
        }

        return combiner;
    }

    /**
     * Takes a pixel and a mask byte and returns the new pixel.
     */
    abstract static class PixelCombiner extends Delegate {
        public abstract int combine(int color, byte alpha);
    }
}
