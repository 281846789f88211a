/*
 * Exposes a palette image as a pixel source that serves only decoded 32-bit ARGB pixels, and
 * reports raw data as unavailable. loadPartialArgb32Pixels wraps the caller's processor in an
 * ArgbPixelProcessor and feeds it the whole image once. It then hands the requested area, that
 * loader and the load options to EffectRunner. The nested loader decodes through ArgbDecoder
 * against the owner's image. Its memory estimates count both the 4-byte ARGB output and the
 * image's own bytes per pixel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tgaraster;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelBuffers;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.PixelDataLoaderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert.ArgbDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imageformats.PaletteRasterImage;

public class TgaRasterImage extends DisposableObject2 implements CacheSource
{
    private final ImageDataOptions loadOptions;
    private final PaletteRasterImage image;

    public TgaRasterImage(PaletteRasterImage image, ImageDataOptions loadOptions)
    {
        this.image = image;
        this.loadOptions = loadOptions;
    }

    /**
     * Callers must use the ARGB path: there are no raw data settings, and loadRawData throws
     * NotSupportedException.
     */
    @Override
    public final boolean isRawDataAvailable()
    {
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings()
    {
        return null;
    }

    @Override
    public final void loadRawData(Rectangle2 area, RawDataSettings2 rawDataSettings, RawDataCallback callback)
    {
        throw new NotSupportedException();
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor processor)
    {
        // The full image bounds are decoded here whatever area is requested; the area only reaches
        // EffectRunner.
        ArgbPixelProcessor pixelLoader = new ArgbPixelProcessor(this, processor);
        pixelLoader.loadPixels(image.getBounds());
        EffectRunner.run(area, pixelLoader, loadOptions);
    }

    private static class PixelSourceBase extends PixelDataLoaderBase
    {
        protected final TgaRasterImage owner;

        protected PixelSourceBase(TgaRasterImage owner)
        {
            this.owner = owner;
        }

        protected final int[] readArgbPixels(Rectangle2 rectangle)
        {
            return ArgbDecoder.decodeRegion(owner.image, rectangle);
        }
    }

    private static class ArgbPixelProcessor extends PixelSourceBase implements PixelLoader
    {
        private final PixelProcessor processor;

        public ArgbPixelProcessor(TgaRasterImage owner, PixelProcessor processor)
        {
            super(owner);
            this.processor = processor;
        }

        @Override
        public final void loadPixels(Rectangle2 rectangle)
        {
            // When the configured maximum is positive, a request above it fails with
            // OutOfMemoryError before any decoding. A maximum of 0 or less turns the limit off.
            int pixelCount = rectangle.getWidth() * rectangle.getHeight();
            if (PixelBuffers.getMaxPixels() > 0 && pixelCount > PixelBuffers.getMaxPixels())
                throw new OutOfMemoryError();

            int[] pixels = readArgbPixels(rectangle);

            // The processor receives the decoded pixels together with the top-left point and the
            // point at the right and bottom edges.
            Point2 location = rectangle.getLocation();
            Point2 secondPoint = new Point2(rectangle.getRight(), rectangle.getBottom());

            processor.process(rectangle, pixels, location, secondPoint);
        }

        /**
         * Each pixel counts 4 ARGB bytes plus the image's bytes per pixel, so a 100 × 10 area at 3
         * bytes per pixel gives 4000 + 3000 = 7000.
         */
        @Override
        public final long estimateSize(Rectangle2 rectangle)
        {
            long nativeSize = 4L * rectangle.getWidth() * rectangle.getHeight();
            long imageBpp = owner.image.getBytesPerPixel();
            return nativeSize + rectangle.getWidth() * rectangle.getHeight() * imageBpp;
        }

        /**
         * Uses the same per-pixel cost for one row of the bounds' width. estimateOverhead below
         * returns that cost for a single pixel.
         */
        @Override
        public final long estimateRowSize(Rectangle2 bounds)
        {
            long nativePixelSize = bounds.getWidth() * 4L;
            long imageBpp = owner.image.getBytesPerPixel();
            return nativePixelSize + bounds.getWidth() * imageBpp;
        }

        @Override
        public final long estimateOverhead()
        {
            return 4L + owner.image.getBytesPerPixel();
        }
    }
}
