/*
 * Serves pixels for a fixed desired area, first from a source data loader and later from a cache
 * that setImage builds through the RawPixelSource. Raw-data reads go to whichever of the two is
 * active. The first pixel save or partial pixel load copies the whole desired area from the source
 * into the cache, disposes the source and drops it, so every later read comes from the cache.
 * setImage must be called before the palette and pixel methods, because they use the cache
 * directly. A lock and a volatile field keep that one-time switch consistent across threads.
 */
package com.belvovio.viewer.internal.imaging.pixels3;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.DataLoader;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.shaded.lib.ps.LightingSpec;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.CompositeSource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.OffsetArgbWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PartialImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.helpers.TypeHelper;

public class CachedPixelSource extends DisposableResource implements CompositeSource {
    /**
     * The desired area, copied in by the constructor, which the one-time copy in loadFromSource
     * covers.
     */
    private final Rectangle2 activeSource = new Rectangle2();
    private final Object lock = new Object();
    private final RawPixelSource cacheLoader;
    /**
     * Volatile so that the unlocked reads in activeSource and loadFromSource see the null set once
     * the copy has finished.
     */
    private volatile DataLoader sourcePixelLoader;
    private CompositeSource cachedPixels;

    public CachedPixelSource(RawPixelSource cacheDataLoader, DataLoader sourcePixelLoader, Rectangle2 desiredArea) {
        if (cacheDataLoader == null) {
            throw new ArgumentNullException("cacheDataLoader");
        }
        if (sourcePixelLoader == null) {
            throw new ArgumentNullException("sourcePixelLoader");
        }
        // An area with zero or negative width or height is rejected; for example, a 0 x 10 area
        // throws.
        if (desiredArea.getWidth() <= 0 || desiredArea.getHeight() <= 0) {
            throw new ArgumentException("Desired area cannot be empty", "desiredArea");
        }

        this.cacheLoader = cacheDataLoader;
        this.sourcePixelLoader = sourcePixelLoader;
        desiredArea.copyTo(activeSource);
    }

    @Override
    public final boolean isRawDataAvailable() {
        return activeSource().isRawDataAvailable();
    }

    @Override
    public final ConversionOptions getRawDataSettings() {
        return activeSource().getRawDataSettings();
    }

    @Override
    public final ColorPalette2 getPalette() {
        return cachedPixels.getPalette();
    }

    @Override
    public final void setPalette(ColorPalette2 value) {
        cachedPixels.setPalette(value);
    }


    /**
     * Reads the volatile field once into a local, so the null check and the returned value agree
     * even if another thread drops the source in between.
     */
    private LightingSpec activeSource() {
        DataLoader loader = sourcePixelLoader;
        return loader != null ? loader : cachedPixels;
    }

    public final void setImage(RasterImage3 value) {
        if (value == null) {
            throw new ArgumentNullException("image");
        }

        this.cachedPixels = this.cacheLoader.createCachedSource(value);
    }

    @Override
    public final void saveArgb32Pixels(Rectangle2 area, int[] pixels) {
        loadFromSource();
        this.cachedPixels.saveArgb32Pixels(area, pixels);
    }

    @Override
    public final void loadRawData(Rectangle2 area, ConversionOptions rawDataSettings, RawDataLoader rawDataLoader) {
        synchronized (this.lock) {
            // Reads from the source until the copy has run, then from the cache; the lock keeps the
            // source from being disposed during the read.
            activeSource().loadRawData(area, rawDataSettings, rawDataLoader);
        }
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor partialPixelLoader) {
        loadFromSource();
        this.cachedPixels.loadPartialArgb32Pixels(area, partialPixelLoader);
    }

    @Override
    protected void releaseManagedResources() {
        // The source loader, if still held, and the cache are each disposed when they are
        // Disposable, and only then does the base class release its own resources.
        Disposable disposable = TypeHelper.as(sourcePixelLoader, Disposable.class);
        if (disposable != null) {
            disposable.dispose();
        }

        disposable = TypeHelper.as(cachedPixels, Disposable.class);
        if (disposable != null) {
            disposable.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Uses double-checked locking: the outer check skips the lock once the source is gone, and the
     * inner check stops a second copy if another thread finished first.
     */
    private void loadFromSource() {
        if (sourcePixelLoader != null) {
            synchronized (this.lock) {
                if (sourcePixelLoader != null) {
                    // copy the desired area from the source into the cache, then drop the source
                    PartialImageLoader partialLoader = new PartialImageLoader(sourcePixelLoader, new OffsetArgbWriter(this.cachedPixels));

                    // Walks the desired area, reading each region from the source and writing it
                    // into the cache.
                    PixelRegionProcessor.apply(this.activeSource, partialLoader);
                    if (sourcePixelLoader instanceof Disposable) {
                        ((Disposable) sourcePixelLoader).dispose();
                    }
                    // Dropping the source switches activeSource to the cache for all later reads.
                    sourcePixelLoader = null;
                }
            }
        }
    }
}
