/*
 * Serves ARGB pixels held in a PixelBuffer as a CompositeSource, so the buffer can act as an
 * image's data loader. Reads build a fresh CachedPixelLoader, wrap its DataLoader in a
 * PartialImageLoader and drive it over the region with progress reporting. Writes go straight to a
 * fresh loader's savePixels. Palette reads and writes are forwarded to the buffer, and disposing
 * this object disposes the buffer.
 */
package com.belvovio.viewer.internal.imaging.pixels3;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.CompositeSource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PartialImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.progress.ProgressSource;

public final class CachedArgbImage extends DisposableResource implements CompositeSource {
    /**
     * Disposed together with this object in releaseManagedResources.
     */
    private PixelBuffer cache;
    private final ProgressSource progressSource;

    CachedArgbImage(PixelBuffer cache, ProgressSource progressSource) {
        this.cache = cache;
        this.progressSource = progressSource;
    }

    public final int getBitsPerPixel() {
        return 32;
    }

    @Override
    public ColorPalette2 getPalette() {
        return cache.getPalette();
    }

    @Override
    public void setPalette(ColorPalette2 value) {
        cache.setPalette(value);
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public ConversionOptions getRawDataSettings() {
        // A new options object on each call, always describing RGBA at 32 bits per pixel, although
        // isRawDataAvailable reports false.
        ConversionOptions conversionOptions = new ConversionOptions();
        conversionOptions.setPixelDataFormat(PixelFormat2.getRgba32Bpp());

        return conversionOptions;
    }

    @Override
    public void loadRawData(Rectangle2 sourceRectangle, ConversionOptions rawDataSettings,
                            RawDataLoader rawDataLoader) {
        throw new NotImplementedException();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 sourceRectangle, PixelProcessor partialPixelLoader) {
        // The loader is built with throwOnError true, so a failed cache read or an exceeded pixel
        // limit raises an exception during processing instead of being returned as a code.
        final CachedPixelLoader loader = new CachedPixelLoader(true, cache);
        PixelRegionProcessor.processRegionWithProgress(sourceRectangle, new PartialImageLoader(loader.createPixelLoader(), partialPixelLoader), progressSource);
    }

    @Override
    public void saveArgb32Pixels(Rectangle2 sourceRectangle, int[] pixels) {
        final CachedPixelLoader loader = new CachedPixelLoader(true, cache);
        loader.savePixels(sourceRectangle, pixels);
    }

    @Override
    protected void releaseManagedResources() {
        // The buffer is disposed before the base class releases its own resources.
        cache.dispose();
        super.releaseManagedResources();
    }
}
