/*
 * Reduces an image's palette to a limited number of colors using a ColorQuantizer. A fast path
 * quantizes all pixels at once. When memory is limited or an allocation fails, two passes run over
 * the same tiles: the first passes the colors of every tile to a shared quantizer, and the second
 * remaps each tile to the palette built from them. Failures are rethrown as ImageException2.
 */
package com.belvovio.viewer.internal.c.a.ps.palette;

import com.belvovio.viewer.internal.drawing7.ArgbPalette;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.collections.generic.lists.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.internal.allocation.AllocatorGroup;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ImageMemoryLimit;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.RectangleUtils;
import com.belvovio.viewer.internal.core.drawing.ps.internal.quantization.ColorQuantizer;
import com.belvovio.viewer.internal.core.drawing.ps.internal.quantization.QuantizerBitTables;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

import java.util.Iterator;

public final class PaletteAdjuster {
    public static ColorPalette2 adjustPalette(int[] pixels, Rectangle2 bounds, int maxColors) {
        // The requested color count is first converted through the quantizer's bit tables.
        int newColorCount = QuantizerBitTables.getEntryCount(maxColors);
        return adjustPaletteWith(pixels, bounds.copy(), newColorCount, 1, 0);
    }

    /**
     * Returns null when the quantizer produces no palette. Pixels are remapped only when the
     * palette passes isPowerOfTwo, and that palette is then rebuilt from the entries read before
     * the remap.
     */
    public static ColorPalette2 adjustPaletteWith(int[] pixels, Rectangle2 bounds, int maxColors, int algorithm, int alphaComponent) {
        ColorQuantizer quantizer = ColorQuantizer.create(algorithm);
        try {
            ColorPalette2 palette = quantizer.quantizeToCount(pixels, maxColors);
            if (palette != null) {
                int[] newColorTable = palette.getArgb32Entries();
                if (ColorQuantizer.isPowerOfTwo(palette)) {
                    quantizer.quantizeWithMode(pixels, palette, alphaComponent);
                    palette = new ArgbPalette(newColorTable);
                }
            }
            return palette;
        } catch (OutOfMemoryError err) {
            throw new ImageException2("Not enough memory for color palette adjustment. ", err);
        }
    }

    public static ColorPalette2 adjustImagePalette(RasterImage3 image, int maxColors) {
        return adjustImagePaletteWith(image, maxColors, 1, 0);
    }

    /**
     * Returns null and leaves the pixels untouched when the image has no palette, which is any
     * image that is not a RasterImage2.
     */
    public static ColorPalette2 adjustImagePaletteWith(RasterImage3 image, int maxColors, int algorithm, int alphaComponent) {
        try {
            Rectangle2 bounds = new Rectangle2(0, 0, image.getWidth(), image.getHeight());
            ColorPalette2 palette = asPalette(image);
            if (palette == null) {
                return null;
            }
            MemoryScope settings = image.getBufferSettings();
            ColorQuantizer adjuster = ColorQuantizer.create(algorithm);
            // The whole-image path runs only when there is no global pixel limit and the image's
            // memory scope is not limited.
            if (ImageMemoryLimit.getMaxPixelCount() == 0 && !settings.isLimited()) {
                try {
                    int[] pixels = image.loadArgb32Pixels(bounds.copy());
                    palette = adjuster.quantizeToCount(pixels, maxColors);
                    if (palette != null) {
                        int[] newColorTable = palette.getArgb32Entries();
                        if (ColorQuantizer.isPowerOfTwo(palette)) {
                            pixels = adjuster.quantizeWithMode(pixels, palette, alphaComponent);
                            setPalette(image, new ArgbPalette(newColorTable));
                        }
                    }
                    // The pixels are saved back even when the quantizer returned no palette; in
                    // that case they are the values that were loaded.
                    image.saveArgb32Pixels(new Rectangle2(Point2.getEmpty(), bounds.getSize()), pixels);
                    return palette;
                } catch (OutOfMemoryError e) {
                    // the whole image does not fit in memory: fall back to tile-by-tile processing
                }
            }
            // A limited scope chooses the tile size itself; otherwise the size comes from the
            // allocator. Either way the image is then split into tiles of that size.
            Rectangle2 tileBounds = settings.isLimited() ? settings.fitBufferDimensions(Integer.TYPE, image.getBounds(), image) : toPaletteBounds(image.getBounds());
            EntryIterable<Rectangle2> tiles = RectangleUtils.splitIntoTiles(image.getBounds(), tileBounds);
            // first pass collects the colors, second pass maps the pixels to the built palette
            PaletteCollector collector = new PaletteCollector(adjuster, maxColors);
            Iterator iterator = tiles.iterator();
            try {
                while (iterator.hasNext()) {
                    image.loadPartialArgb32Pixels((Rectangle2) iterator.next(), collector);
                    // Memory used by each tile is released before the next tile loads.
                    settings.releaseUnusedMemory();
                }
            } finally {
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            PaletteApplier applier = new PaletteApplier(adjuster, image, collector.buildPalette(), alphaComponent);
            // The same tile list is walked again so that every tile collected is also remapped.
            Iterator applyIterator = tiles.iterator();
            try {
                while (applyIterator.hasNext()) {
                    image.loadPartialArgb32Pixels((Rectangle2) applyIterator.next(), applier);
                    settings.releaseUnusedMemory();
                }
            } finally {
                if (TypeHelper.is(applyIterator, Disposable.class)) {
                    ((Disposable) applyIterator).dispose();
                }
            }
            if (applier.getPalette() != null) {
                int[] newColorTable2 = applier.getPalette().getArgb32Entries();
                if (ColorQuantizer.isPowerOfTwo(applier.getPalette())) {
                    setPalette(image, new ArgbPalette(newColorTable2));
                }
            }
            // Frees the per-image processing state only when the tiled path succeeds.
            settings.releaseProcessor(image);
            return applier.getPalette();
        } catch (RuntimeException err) {
            throw new ImageException2("Can't perform color palette adjustment.", err);
        }
    }

    /**
     * Only RasterImage2 carries a palette; for any other image this returns null.
     */
    public static ColorPalette2 asPalette(RasterImage3 image) {
        if (image instanceof RasterImage2) {
            return image.getPaletteOrNull();
        }
        return null;
    }

    public static void setPalette(RasterImage3 image, ColorPalette2 value) {
        if (image instanceof RasterImage2) {
            image.setPaletteIfPresent(value);
        }
    }

    /**
     * The allocator is asked for a block the size of the image, and the tile takes the block's
     * width and height anchored at the image's top-left corner.
     */
    private static Rectangle2 toPaletteBounds(Rectangle2 imageBounds) {
        AllocatorGroup allocator = ArrayAllocator.groupTable(0).allocate(Integer.TYPE, imageBounds.getWidth(), imageBounds.getHeight());
        return new Rectangle2(imageBounds.getLeft(), imageBounds.getTop(), allocator.getWidth(), allocator.getHeight());
    }

    private static class PaletteApplier implements PixelProcessor {
        private ColorQuantizer adjuster;
        private ColorPalette2 palette;
        private Image3 target;
        private final int mode;

        public PaletteApplier(ColorQuantizer adjuster, Image3 target, ColorPalette2 palette, int mode) {
            this.adjuster = adjuster;
            this.palette = palette;
            this.target = target;
            this.mode = mode;
        }

        public ColorPalette2 getPalette() {
            return this.palette;
        }

        @Override
        public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
            // The palette is remapped again for every tile before that tile's pixels are
            // converted.
            this.adjuster.remapPalette(this.palette);
            int[] resultPixels = this.adjuster.remapWithMode(pixels, this.palette, this.mode);
            // The cast holds because the tiled path runs only when asPalette returned a palette,
            // which requires a RasterImage2.
            TypeHelper.<RasterImage2>cast(this.target, RasterImage2.class).saveArgb32Pixels(pixelsRectangle, resultPixels);
        }
    }

    private static class PaletteCollector implements PixelProcessor {
        private ColorQuantizer adjuster;
        private int colorCount;

        public PaletteCollector(ColorQuantizer adjuster, int colorCount) {
            this.adjuster = adjuster;
            this.colorCount = colorCount;
        }

        public ColorPalette2 buildPalette() {
            return this.adjuster.createPalette(this.colorCount);
        }

        @Override
        public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
            // Only records the colors; the pixels are not modified or saved.
            this.adjuster.registerColors(pixels);
        }
    }
}
