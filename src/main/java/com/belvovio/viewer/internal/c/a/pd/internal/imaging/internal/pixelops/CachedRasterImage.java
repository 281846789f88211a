/*
 * Presents an ArgbPixelCache as a pixel image. The constructor builds and allocates the cache,
 * wrapSource binds a source image, and each pixel read or write goes through a CachedPixelLoader
 * made for that call. Reads run an effect pipeline over the requested rectangle with the bound
 * source. Raw data is not offered.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.Int64PixelsProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.IntPixelsProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelPipeline;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RawDataProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.SourceValidator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.LongImageSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.lang.ref.WeakReference;

public final class CachedRasterImage extends DisposableObject2 implements PixelImage, RawDataProvider {
    private final ArgbPixelCache cache;
    private WeakReference<RasterImage2> sourceRef;
    /**
     * Set once the cache has been handed to a CachedRasterImage2; from then on, this object no
     * longer disposes the shared cache.
     */
    private boolean detached = false;

    public CachedRasterImage(int width, int height, ColorPalette4 pallete, MemoryManager memoryManager) {
        this.cache = new ArgbPixelCache(width, height, memoryManager);
        this.cache.setPalette(pallete);
        // allocateCache runs here after the palette is set, so reads and writes need no separate
        // setup call.
        this.cache.allocateCache();
    }

    @Override
    public ColorPalette4 getPalette() {
        return this.cache.getPalette();
    }

    @Override
    public void setPalette(ColorPalette4 palette) {
        this.cache.setPalette(palette);
    }

    @Override
    public boolean isRawDataAvailable() {
        // Always false, so callers must not reach getRawDataSettings or loadRawData, which both
        // throw.
        return false;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    @Override
    public void loadRawData(Rectangle2 rectangle, RawDataSettings2 rawDataSettings, RawDataCallback rawDataCallback) {
        throw new NotImplementedException();
    }

    @Override
    public PixelImage wrapSource(RasterImage2 source) {
        // A valid source is kept only weakly, and this same object is returned. Any other source
        // gets a new wrapper sharing the same cache, and this object stops disposing that cache.
        if (SourceValidator.isValid(source)) {
            this.sourceRef = new WeakReference<>(source);
            return this;
        }

        this.detached = true;
        return new CachedRasterImage2(this.cache, source);
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor pp) {

        CachedPixelLoader loader = new CachedPixelLoader(false, this.cache);
        // A processor that also accepts 64-bit pixels gets the Int64 wrapper; every other
        // processor is wrapped for 32-bit pixels.
        final LongImageSink int64PixelsProcessor = TypeHelper.tryCast(pp, LongImageSink.class);
        final PixelProcessor pixelsProcessor;
        if (int64PixelsProcessor == null) {
            // sourceRef is null until a valid source is passed to wrapSource, so calling this
            // method earlier throws NullPointerException.
            pixelsProcessor = new IntPixelsProcessor(this.sourceRef.get(), pp);
        } else {
            pixelsProcessor = new Int64PixelsProcessor(this.sourceRef.get(), int64PixelsProcessor);
        }
        try {
            // The processor is disposed in finally, after the run, whether the run succeeds or
            // throws.
            EffectRunner.run(rectangle, new PixelPipeline(loader.createLoader(), pixelsProcessor), this.sourceRef.get());
        } finally {
            ((Disposable) pixelsProcessor).dispose();
        }
    }

    @Override
    public void saveArgb32Pixels(Rectangle2 rectangle, int[] pixels) {
        // Writes go straight into the cache through a new loader, with no source or processor
        // involved.
        CachedPixelLoader loader = new CachedPixelLoader(false, this.cache);
        loader.savePixels(rectangle, pixels);
    }

    @Override
    protected void releaseManagedResources() {
        // A detached object leaves the cache to the wrapper that shares it; otherwise, disposing
        // this object disposes the cache and its store.
        if (!this.detached) {
            this.cache.dispose();
        }

        super.releaseManagedResources();
    }
}
