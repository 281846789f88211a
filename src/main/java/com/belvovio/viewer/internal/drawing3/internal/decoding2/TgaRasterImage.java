/*
 * Adapts a PaletteImage to DataLoader so it can be read only as ARGB32 pixels, since raw data is
 * reported unavailable and requesting it throws. A partial load builds a TgaPixelReader bound to
 * this loader and the image's context, and AreaProcessor runs it over the requested bounds with
 * the load options. Each region handed to the reader is decoded by RasterDecoder and passed on to
 * the caller's PixelProcessor. The reader also supplies memory estimates per region, row and
 * pixel.
 */
package com.belvovio.viewer.internal.drawing3.internal.decoding2;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.formats.tga.PaletteImage;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing3.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.raster.RasterDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelBufferLimit;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ProgressiveRegionProcessor;

public class TgaRasterImage extends DisposableObject2 implements DataLoader {

    private final PaletteImage image;
    private final LoadOptions2 options;

    public TgaRasterImage(PaletteImage image, LoadOptions2 loadOptions) {
        this.image = image;
        this.options = loadOptions;
    }

    @Override
    public final boolean isRawDataAvailable() {
        // Callers must use loadPartialArgb32Pixels, since getRawDataSettings returns null and
        // loadRawData throws NotSupportedException.
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return null;
    }

    @Override
    public final void loadRawData(Rectangle2 rawDataBounds, RawDataSettings2 outRawDataSettings, RawDataProcessor rawDataProcessor) {
        throw new NotSupportedException();
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor pixelProcessor) {
        final TgaPixelReader tgaPixelReader;
        (tgaPixelReader = new TgaPixelReader(this, pixelProcessor)).setContext(this.image.getContext());
        AreaProcessor.processAreaWithProgress(bounds, tgaPixelReader, options);
    }

    private static class TgaPixelReader extends TgaRegionBase implements ProgressiveRegionProcessor {
        private final PixelProcessor processor;

        public TgaPixelReader(TgaRasterImage owner, PixelProcessor processor) {
            super(owner);
            this.processor = processor;
        }

        @Override
        public final void processRegion(Rectangle2 bounds) {
            // A limit of 0 or less turns the check off; otherwise an oversized region fails before
            // decoding, e.g. 2000 × 1000 pixels against a limit of 1,000,000.
            if (PixelBufferLimit.getMaxPixels() > 0 && bounds.getWidth() * bounds.getHeight() > PixelBufferLimit.getMaxPixels()) {
                throw new OutOfMemoryError();
            }

            int[] pixels = decodePixels(bounds);
            // The processor gets the top-left point and the (right, bottom) point of the same
            // bounds.
            processor.process(bounds, pixels, bounds.getTopLeft(), new Point2(bounds.getRight(), bounds.getBottom()));
        }

        @Override
        public final long estimateRegionSize(Rectangle2 bounds) {
            // Counts 4 bytes per ARGB output pixel plus the image's bytes per pixel, e.g. a 100 ×
            // 10 region at 3 bytes per pixel gives 4000 + 3000 = 7000.
            return 4L * bounds.getWidth() * bounds.getHeight() + bounds.getWidth() * bounds.getHeight() * (long) owner.image.getBytesPerPixel();
        }

        @Override
        public final long estimateRowSize(Rectangle2 bounds) {
            // The same sum for a single row of the bounds' width.
            return bounds.getWidth() * 4L + bounds.getWidth() * (long) owner.image.getBytesPerPixel();
        }

        @Override
        public final long estimatePixelSize() {
            return 4L + owner.image.getBytesPerPixel();
        }
    }

    private static class TgaRegionBase extends AllocatorFactory {
        protected final TgaRasterImage owner;

        protected TgaRegionBase(TgaRasterImage owner) {
            this.owner = owner;
        }

        /**
         * Decoding reads from the owning loader's image, so every reader made by that loader
         * decodes the same image.
         */
        protected final int[] decodePixels(Rectangle2 bounds) {
            return RasterDecoder.decodeRegion(owner.image, bounds);
        }
    }
}
