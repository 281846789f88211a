/*
 * Builds a reduced color palette for ARGB pixels or a raster image and remaps the pixels onto it.
 * quantizePixels works on an array already in memory. adjustImagePalette first tries to handle the
 * whole image as one array, and otherwise, or after an OutOfMemoryError, makes two passes over
 * tiles: PixelCollector feeds every tile's colors to the quantizer, then PaletteApplier remaps
 * each tile against the resulting palette and writes it back. Both passes share one Quantizer, so
 * collection must finish before remapping starts. adjustPaletteStreaming always takes the tiled
 * route.
 */
package com.belvovio.viewer.internal.c.a.i.quantization;

import com.belvovio.viewer.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.drawing3.EnumFormatter;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.errors.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.Allocation;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.c.a.i.internal.quantization.PaletteTables;
import com.belvovio.viewer.internal.c.a.i.internal.quantization.Quantizer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelBufferLimit;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RectangleOps;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/**
 * Provides color palette adjustment for an image.
 */
public final class ColorPaletteAdjuster {
    /**
     * Adjusts a color palette for the pixels array.
     *
     * @param pixels int array with ARGB pixels value
     * @param rect   Rectangle within those pixels that present pixels array
     * @param format Expected output image pixel format. It is used to determine the number of color palette entries.
     * @return A new palette adjusted for the pixels array
     */
    public static Palette quantizePixels(int[] pixels, Rectangle2 rect, int format) {
        // The output format is turned into an entry count through PaletteTables, and method codes
        // 1 and 0 are fixed here.
        return quantizePixelsWith(pixels, rect, PaletteTables.getCountForIndex(format), 1, 0);
    }

    static Palette quantizePixelsWith(int[] pixels, Rectangle2 rect, int maxColors, int method, int colorQuantizationMethod) {
        // Quantizer.create returns null for a method it does not know, and that case is rejected
        // before any pixel work starts.
        Quantizer quantizer = Quantizer.create(method);
        if (quantizer == null) {
            throw new IllegalArgumentException("Unsupported ColorQuantizationMethod: " + EnumFormatter.toString(EnumFormatter.class, colorQuantizationMethod));
        }

        try {
            Palette palette = quantizer.quantize(pixels, maxColors);
            if (palette != null) {
                // The entries are read before remapping, and the returned palette is a new
                // ColorPalette2 built from them; an invalid size skips the remap and returns the
                // quantizer's palette as it is.
                int[] rgb = palette.getArgb32Entries();
                if (Quantizer.isValidPaletteSize(palette)) {
                    /* reapply palette entries  */
                    quantizer.quantizeWithPalette(pixels, palette, colorQuantizationMethod);
                    palette = new ColorPalette2(rgb);
                }
            }

            return palette;
        } catch (OutOfMemoryError ex) {
            // Out-of-memory is rethrown as an ImagingException that keeps the original error as
            // its cause.
            throw new ImagingException("Not enough memory for color palette adjustment. ", ex);
        }
    }

    /**
     * Adjust palette for color palette image.
     *
     * @param image     Specified image.
     * @param maxColors The maximum number of color palette entries.
     * @return A new palette adjusted for the image
     */
    public static Palette quantizeImage(RasterImage3 image, int maxColors) {
        // Uses the same fixed method codes as quantizePixels.
        return adjustImagePalette(image, maxColors, 1, 0);
    }

    public static Palette adjustImagePalette(RasterImage3 image, int maxColors, int quantizationMethod, int colorQuantizationMethod) {
        try {
            Rectangle2 rect = new Rectangle2(0, 0, image.getWidth(), image.getHeight());
            // Only a CachedRasterImage can yield a palette; for any other image, or one without a
            // palette, the method returns null and leaves the pixels unchanged.
            Palette originalPalette = getPaletteOf(image);
            if (originalPalette == null) {
                return null;
            }

            MemoryManager heap = image.getMemoryManager();
            Quantizer quantizer = Quantizer.create(quantizationMethod);
            // Unlike quantizePixelsWith, an unknown method does not throw here: the image is left
            // as it is and its existing palette is returned.
            if (quantizer == null) {
                return originalPalette;
            }

            // The whole-image path runs only when PixelBufferLimit is zero and releaseResources
            // returns false.
            if (PixelBufferLimit.getValue() == 0 && !heap.releaseResources()) {
                // An OutOfMemoryError in this block is swallowed, so control drops through to the
                // tiled passes below.
                try {
                    int[] pixels = image.loadArgb32Pixels(rect);
                    Palette palette = quantizer.quantize(pixels, maxColors);

                    if (palette != null) {
                        int[] rgb = palette.getArgb32Entries();
                        if (Quantizer.isValidPaletteSize(palette)) {
                            /* reapply palette entries  */
                            pixels = quantizer.quantizeWithPalette(pixels, palette, colorQuantizationMethod);
                            setPaletteOf(image, new ColorPalette2(rgb));
                        }
                    }

                    // The pixels are written back even when no palette was built or its size was
                    // invalid; in those cases they are the values loaded unchanged.
                    image.saveArgb32Pixels(new Rectangle2(Point2.getEmpty(), rect.getSize()), pixels);
                    return palette;
                } catch (OutOfMemoryError ex) {
                    /* fall back to tiled processing */
                }
            }

            // The tile size comes from the memory manager when releaseResources returns true,
            // otherwise from alignBounds.
            Rectangle2 fixedRect = heap.releaseResources() ? heap.fitRectangle(int.class, image.getBounds(), image)
                    : alignBounds(image.getBounds());

            // The same tile list drives both passes, so every tile the collector reads is later
            // remapped.
            ObjectList tiles = RectangleOps.splitIntoTiles(image.getBounds(), fixedRect);
            // maxColors is passed into PixelCollector's second parameter, which it later hands to
            // createPalette.
            PixelCollector collector = new PixelCollector(quantizer, maxColors);
            Iterator iterator = tiles.iterator();
            try {
                while (iterator.hasNext()) {
                    image.loadPartialArgb32Pixels((Rectangle2) iterator.next(), collector);
                    // A collection is requested after every tile, so each tile's pixel array can
                    // be released before the next is loaded.
                    heap.requestCollection();
                }
            } finally {
                // Disposal sits in finally, so the iterator is released even when loading a tile
                // throws.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            /* reapply palette entries  */
            PaletteApplier applier = new PaletteApplier(quantizer, image, collector.getPalette(), colorQuantizationMethod);
            // The second pass needs a fresh iterator because the first one has been used up.
            iterator = tiles.iterator();
            try {
                while (iterator.hasNext()) {
                    image.loadPartialArgb32Pixels((Rectangle2) iterator.next(), applier);
                    heap.requestCollection();
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // The image palette is replaced only when a palette exists and its size is valid;
            // otherwise the remapped pixels stay but the old palette remains.
            if (applier.getResult() != null) {
                int[] rgb = applier.getResult().getArgb32Entries();
                if (Quantizer.isValidPaletteSize(applier.getResult())) {
                    setPaletteOf(image, new ColorPalette2(rgb));
                }
            }

            // Called only after both passes have finished.
            heap.releaseProcessor(image);

            return applier.getResult();
        } catch (RuntimeException ex) {
            // Any runtime failure, including those raised by the memory manager or the image, is
            // wrapped with this message.
            throw new ImagingException("Can't perform color palette adjustment.", ex);
        }
    }

    /**
     * Always runs the tiled two-pass route, does not install the new palette on the image, and
     * lets runtime exceptions through unwrapped.
     */
    public static Palette adjustPaletteStreaming(RasterImage3 image, int maxColors, int quantizationMethod, int colorQuantizationMethod) {
        MemoryManager heap = image.getMemoryManager();

        Rectangle2 rect = heap.releaseResources() ? heap.fitRectangle(int.class, image.getBounds(), image)
                : alignBounds(image.getBounds());

        ObjectList tiles = RectangleOps.splitIntoTiles(image.getBounds(), rect);
        Quantizer quantizer = Quantizer.create(quantizationMethod);
        PixelCollector collector = new PixelCollector(quantizer, maxColors);
        Iterator iterator = tiles.iterator();
        try {
            while (iterator.hasNext()) {
                image.loadPartialArgb32Pixels((Rectangle2) iterator.next(), collector);
                heap.requestCollection();
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        PaletteApplier applier = new PaletteApplier(quantizer, image, collector.getPalette(), colorQuantizationMethod);
        iterator = tiles.iterator();
        try {
            while (iterator.hasNext()) {
                image.loadPartialArgb32Pixels((Rectangle2) iterator.next(), applier);
                heap.requestCollection();
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        heap.releaseProcessor(image);
        // Records the name of the calling method on the image as its loader once processing is
        // done.
        image.setLoader(LicenseGuard.callerMethodName());

        return applier.getResult();
    }

    /**
     * Returns null for any image that is not a CachedRasterImage, which callers treat as having no
     * palette.
     */
    static Palette getPaletteOf(RasterImage3 image) {
        Palette palette = null;
        if (image instanceof CachedRasterImage) {
            palette = image.getPaletteOrNull();
        }
        return palette;
    }

    /**
     * For any other image type this does nothing, so the palette change is dropped.
     */
    static void setPaletteOf(RasterImage3 image, Palette palette) {
        if (image instanceof CachedRasterImage) {
            image.trySetPalette(palette);
        }
    }

    private static Rectangle2 alignBounds(Rectangle2 bounds) {
        // Asks the shared allocator for an int buffer the size of the bounds and takes the
        // allocation's width and height as the tile size, keeping the bounds' top-left corner.
        Allocation allocation = AllocatorFactory.getSharedAllocator(0).allocate(int.class, bounds.getWidth(), bounds.getHeight());
        return new Rectangle2(bounds.getLeft(), bounds.getTop(), allocation.getWidth(), allocation.getHeight());
    }

    /**
     * Adds each tile's pixels to the shared quantizer's colors; the rectangle and point arguments
     * are ignored.
     */
    private static class PixelCollector implements PixelProcessor {
        private final Quantizer quantizer;
        private final int colorQuantizationMethod;

        public PixelCollector(Quantizer quantizer, int colorQuantizationMethod) {
            this.quantizer = quantizer;
            this.colorQuantizationMethod = colorQuantizationMethod;
        }

        public Palette getPalette() {
            // Builds the palette only from colors added so far, so it must be called after the
            // last tile.
            return this.quantizer.createPalette(colorQuantizationMethod);
        }

        @Override
        public void process(Rectangle2 rect, int[] pixels, Point2 point, Point2 p2) {
            this.quantizer.addColors(pixels);
        }
    }

    private static class PaletteApplier implements PixelProcessor {
        private final Quantizer quantizer;
        private final Palette palette;
        private final Image2 image;
        private final int colorQuantizationMethod;

        public PaletteApplier(Quantizer quantizer, Image2 image, Palette palette, int method) {
            this.quantizer = quantizer;
            this.palette = palette;
            this.image = image;
            this.colorQuantizationMethod = method;
        }

        public Palette getResult() {
            return this.palette;
        }

        @Override
        public void process(Rectangle2 rect, int[] pixels, Point2 point, Point2 p2) {
            // The same palette is applied before every tile is remapped, and the remapped array is
            // written to the same rectangle of the image cast to CachedRasterImage.
            this.quantizer.applyPalette(this.palette);
            int[] result = this.quantizer.remapColors(pixels, colorQuantizationMethod);
            TypeHelper.castTo(image, CachedRasterImage.class).saveArgb32Pixels(rect, result);
        }
    }
}
