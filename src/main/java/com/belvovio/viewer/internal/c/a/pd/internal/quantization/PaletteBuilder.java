/*
 * Reduces a raw ARGB pixel array or a raster image to a limited palette, using a PaintFactory
 * quantizer chosen by a method number. For an image it first tries to load, quantize, remap and
 * save all pixels at once. When a pixel cap is set, memory is limited, or that attempt runs out of
 * memory, it cuts the image into tiles instead. Tiled work makes two passes over the same tile
 * list. PaletteCollector feeds every tile into the quantizer's state; only then is the palette
 * built, and PaletteApplier maps each tile to it and saves the tile back. The quantizer instance
 * carries state from the first pass to the second, so the collect pass must finish first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.quantization;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.quantizers.ColorCounts;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.quantizers.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelBuffers;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RectangleSplitter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorSortMode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.DefaultBlock;

import java.util.Iterator;

public final class PaletteBuilder
{
    /**
     * Calculates a palette for the specified pixels.
     *
     * @param pixels     Image pixel data. Represented in 32-bits ARGB color format.
     * @param rect       Rectangle of the pixel data (not used).
     * @param colorCount Maximum colors count.
     */
    public static ColorPalette4 quantizeArgb(int[] pixels, Rectangle2 rect, int colorCount)
    {
        // Default quantization method and sort mode
        return quantizeArgbWithMethod(
                pixels,
                rect,
                ColorCounts.toCount(colorCount),
                1,
                0);
    }

    /**
     * The pixels go to the quantizer as given. The result is the quantizer's palette, or a
     * ColorPalette3 made from its entries when needsAdjustment says so. A null from quantize is
     * returned as null. OutOfMemoryError is rethrown as NotInitializedException with the error as
     * its cause.
     */
    static ColorPalette4 quantizeArgbWithMethod(
            int[] pixels, Rectangle2 rect, int colorCount, int paletteAdjustmentMethod, int sortMode)
    {
        PaintFactory quantizer = PaintFactory.forMethod(paletteAdjustmentMethod);
        if (quantizer == null)
            throw new IllegalArgumentException("Unsupported ColorQuantizationMethod: " + ColorSortMode.toString(ColorSortMode.class, sortMode));
        try
        {
            // Calculate palette
            ColorPalette4 result = quantizer.quantize(pixels, colorCount);
            // Adjust palette and apply to new pixels colors
            if (result != null)
            {
                // Entries are read before remapping, so the new palette holds the colors the
                // quantizer chose.
                int[] paletteColors = result.getArgb32Entries();
                if (PaintFactory.needsAdjustment(result))
                {
                    // Map each pixel color to palette color
                    quantizer.remapPixels(pixels, result, sortMode);
                    result = new ColorPalette3(paletteColors);
                }
            }

            return result;
        }
        catch (OutOfMemoryError e)
        {
            throw new NotInitializedException("Not enough memory for color palette adjustment. ", e);
        }
    }

    /**
     * Calculates a palette for the specified image and applies it to the image pixels.
     *
     * @param image      Image.
     * @param colorCount Maximum colors count.
     */
    public static ColorPalette4 quantizeImage(RasterImage2 image, int colorCount)
    {
        // Default quantization method and sort mode
        return quantizeImageWithMethod(
                image,
                colorCount,
                1,
                0);
    }

    /**
     * Returns null and leaves the pixels untouched when the image is not a CachedRasterImage or
     * has no palette. Returns the current palette unchanged when no quantizer exists for the
     * method. The whole-image path needs both a getMaxPixels of zero and a memory manager that is
     * not limited. Any RuntimeException is wrapped in NotInitializedException.
     */
    public static ColorPalette4 quantizeImageWithMethod(
            RasterImage2 image, int colorCount, int paletteAdjustmentMethod, int sortMode)
    {
        try
        {
            Rectangle2 bounds = new Rectangle2(0, 0, image.getWidth(), image.getHeight());
            ColorPalette4 palette = getPalette(image);
            if (palette == null)
            {
                return null;
            }
            MemoryManager memoryManager = image.getMemoryManager();
            PaintFactory quantizer = PaintFactory.forMethod(paletteAdjustmentMethod);
            if (quantizer == null)
            {
                return palette;
            }
            // Process the whole image at once unless memory is limited
            if ((PixelBuffers.getMaxPixels() == 0) && !memoryManager.isMemoryLimited())
            {
                try
                {
                    // Retrieve image pixel bytes
                    int[] pixels = image.loadArgb32Pixels(bounds);
                    // Calculate palette
                    ColorPalette4 newPalette = quantizer.quantize(pixels, colorCount);
                    // Adjust palette and apply to new pixels colors
                    if (newPalette != null)
                    {
                        int[] paletteColors = newPalette.getArgb32Entries();
                        if (PaintFactory.needsAdjustment(newPalette))
                        {
                            // Map each pixel color to palette color
                            pixels = quantizer.remapPixels(pixels, newPalette, sortMode);
                            setPalette(image, new ColorPalette3(paletteColors));
                        }
                    }
                    // Writes back at the origin with the image's full size. When quantize returned
                    // null, the pixels are written back as they were loaded.
                    image.saveArgb32Pixels(new Rectangle2(Point2.getEmpty(), bounds.getSize()), pixels);
                    return newPalette;
                }
                catch (OutOfMemoryError ignored)
                {
                    // Fall back to tiled processing
                }
            }
            // Prepare tiles for processing
            Rectangle2 align = memoryManager.isMemoryLimited()
                    ? memoryManager.allocate(int.class, image.getBounds(), image)
                    : alignBounds(image.getBounds());
            // Tile size comes from the memory manager when memory is limited, and from alignBounds
            // otherwise. The same tile list is walked twice below.
            ItemList tiles = RectangleSplitter.tile(image.getBounds(), align);
            // Calculate palette
            PaletteCollector collector = new PaletteCollector(quantizer, colorCount);

            // First pass: every tile is handed to the collector, and memory is redistributed after
            // each tile. The palette exists only after all tiles are seen, so this loop must
            // finish before the applier is created.
            Iterator collectIterator = tiles.iterator();
            try
            {
                while (collectIterator.hasNext())
                {
                    image.loadPartialArgb32Pixels((Rectangle2) collectIterator.next(), collector);
                    memoryManager.redistributeMemory();
                }
            }
            finally
            {
                // Iterators that are DefaultBlock instances are disposed even when a tile throws.
                if (TypeHelper.isInstance(collectIterator, DefaultBlock.class))
                {
                    ((DefaultBlock) collectIterator).dispose();
                }
            }

            // Apply palette to image pixels
            PaletteApplier applier = new PaletteApplier(quantizer, image, collector.getPalette(), sortMode);

            // Second pass: each tile is loaded again and rewritten with the collected palette.
            Iterator applyIterator = tiles.iterator();
            try
            {
                while (applyIterator.hasNext())
                {
                    image.loadPartialArgb32Pixels((Rectangle2) applyIterator.next(), applier);
                    memoryManager.redistributeMemory();
                }
            }
            finally
            {
                if (TypeHelper.isInstance(applyIterator, DefaultBlock.class))
                {
                    ((DefaultBlock) applyIterator).dispose();
                }
            }

            // Apply new palette (if the old palette entries is adjusted)
            if (applier.getPalette() != null)
            {
                int[] paletteColors = applier.getPalette().getArgb32Entries();
                // This check tests the palette the applier returns, not the image's original
                // palette.
                if (PaintFactory.needsAdjustment(applier.getPalette()))
                {
                    setPalette(image, new ColorPalette3(paletteColors));
                }
            }
            // Unregistering happens only when the work succeeds; an exception skips it.
            memoryManager.unregister(image);
            return applier.getPalette();
        }
        catch (RuntimeException e)
        {
            throw new NotInitializedException("Can't perform color palette adjustment.", e);
        }
    }

    /**
     * Builds a palette for the image and applies it to the image pixels tile by tile.
     *
     * @param image                   The image.
     * @param colorCount              Number of colors to calculate.
     * @param paletteAdjustmentMethod The palette adjustment method.
     * @param sortMode                Color mode for sorting colors.
     */
    public static ColorPalette4 buildPalette(RasterImage2 image, int colorCount, int paletteAdjustmentMethod, int sortMode)
    {
        // Runs only the tiled path, whatever the memory state. It does not check for an existing
        // palette, does not try the whole image at once, writes no palette back to the image and
        // does not wrap exceptions. Returns the palette built from all tiles.
        MemoryManager memoryManager = image.getMemoryManager();
        // Prepare tiles for processing
        Rectangle2 align = memoryManager.isMemoryLimited()
                ? memoryManager.allocate(int.class, image.getBounds(), image)
                : alignBounds(image.getBounds());
        ItemList tiles = RectangleSplitter.tile(image.getBounds(), align);
        // Calculate palette
        PaintFactory quantizer = PaintFactory.forMethod(paletteAdjustmentMethod);
        PaletteCollector collector = new PaletteCollector(quantizer, colorCount);

        Iterator collectIterator = tiles.iterator();
        try
        {
            while (collectIterator.hasNext())
            {
                image.loadPartialArgb32Pixels((Rectangle2) collectIterator.next(), collector);
                memoryManager.redistributeMemory();
            }
        }
        finally
        {
            if (TypeHelper.isInstance(collectIterator, DefaultBlock.class))
            {
                ((DefaultBlock) collectIterator).dispose();
            }
        }

        // Apply palette to image pixels
        PaletteApplier applier = new PaletteApplier(quantizer, image, collector.getPalette(), sortMode);

        Iterator applyIterator = tiles.iterator();
        try
        {
            while (applyIterator.hasNext())
            {
                image.loadPartialArgb32Pixels((Rectangle2) applyIterator.next(), applier);
                memoryManager.redistributeMemory();
            }
        }
        finally
        {
            if (TypeHelper.isInstance(applyIterator, DefaultBlock.class))
            {
                ((DefaultBlock) applyIterator).dispose();
            }
        }

        memoryManager.unregister(image);
        return applier.getPalette();
    }

    /**
     * Only a CachedRasterImage reports a palette. Any other image gives null, which makes
     * quantizeImageWithMethod return before doing any work.
     */
    static ColorPalette4 getPalette(RasterImage2 image)
    {
        if (image instanceof CachedRasterImage)
            return image.getPaletteOrNull();

        return null;
    }

    /**
     * Images of other types are left unchanged.
     */
    static void setPalette(RasterImage2 image, ColorPalette4 palette)
    {
        if (image instanceof CachedRasterImage)
            image.replacePaletteIfPresent(palette);
    }

    /**
     * The tile size is whatever width and height array factory 0 grants for an int buffer the size
     * of bounds, placed at the top-left corner of bounds. If the factory grants less than the full
     * size, the splitter cuts more tiles.
     */
    private static Rectangle2 alignBounds(Rectangle2 bounds)
    {
        PathGroup pg = ArrayFactory.getFactory(0).createArray(int.class, bounds.getWidth(), bounds.getHeight());
        return new Rectangle2(
                bounds.getLeft(),
                bounds.getTop(),
                pg.getWidth(),
                pg.getHeight());
    }

    private PaletteBuilder()
    {
    }

    /**
     * Maps each tile it is handed to one fixed palette and saves the tile back into the image.
     */
    private static class PaletteApplier implements PixelProcessor
    {
        private final PaintFactory quantizer;
        private final FloatValue image;
        private final ColorPalette4 palette;
        /**
         * Holds the fourth constructor argument, which is passed on as the last argument of
         * applyPalette; the image paths pass sortMode here.
         */
        private final int colorCount;

        public PaletteApplier(PaintFactory quantizer, FloatValue image, ColorPalette4 palette, int colorCount)
        {
            this.quantizer = quantizer;
            this.palette = palette;
            this.image = image;
            this.colorCount = colorCount;
        }

        public ColorPalette4 getPalette()
        {
            return palette;
        }

        @Override
        public void process(Rectangle2 bounds, int[] pixels, Point2 position, Point2 size)
        {
            // prepare runs again for every tile, before applyPalette.
            quantizer.prepare(palette);
            int[] argb32Pixels = quantizer.applyPalette(pixels, palette, colorCount);
            // The image is cast to CachedRasterImage, and the mapped pixels are saved to the same
            // bounds the tile was loaded from.
            TypeHelper.cast(image, CachedRasterImage.class).saveArgb32Pixels(bounds, argb32Pixels);
        }
    }

    /**
     * Gathers colors into the quantizer's own state across tiles and writes nothing to the image.
     */
    private static class PaletteCollector implements PixelProcessor
    {
        private final PaintFactory quantizer;
        private final int colorCount;

        public PaletteCollector(PaintFactory quantizer, int colorCount)
        {

            this.quantizer = quantizer;
            this.colorCount = colorCount;
        }

        /**
         * Each call asks the quantizer to build a palette from everything collected so far, so the
         * callers call it once, after the collect pass.
         */
        public ColorPalette4 getPalette()
        {
            return quantizer.createPalette(colorCount);
        }

        @Override
        public void process(Rectangle2 bounds, int[] pixels, Point2 position, Point2 size)
        {
            quantizer.collect(pixels);
        }
    }
}
