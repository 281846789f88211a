package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelCopyRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CacheSourceAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

/**
 * Pixel source which is cached into memory on demand.
 */
public class CachedPixelSource extends DisposableObject2 implements PixelImage {

    /**
     * Gets area which is covered by this cache source.
     */
    private final Rectangle2 bounds = new Rectangle2();
    /**
     * Guards the one-time copy from the source into the cache.
     */
    private final Object syncLock = new Object();
    private final CachedRasterImage cacheDataLoader;
    /**
     * Non-null until materialize copies the data. Null afterwards means the cache holds every
     * pixel.
     */
    private volatile CacheSource sourcePixelLoader;
    /**
     * Set only by setImage, which must run before any pixel or palette call.
     */
    private PixelImage cache;

    /// <summary>
    /// Creates a cached pixel source for the desired area.
    /// </summary>
    /// <param name="cacheDataLoader">Cache data loader.</param>
    /// <param name="sourcePixelLoader">Original source for cache data.</param>
    /// <param name="desiredArea">Desired area which should be cached.</param>
    public CachedPixelSource(CachedRasterImage cacheDataLoader, CacheSource sourcePixelLoader, Rectangle2 desiredArea) {
        if (cacheDataLoader == null) {
            throw new ArgumentNullException("cacheDataLoader");
        }
        if (sourcePixelLoader == null) {
            throw new ArgumentNullException("sourcePixelLoader");
        }
        if (desiredArea.getWidth() <= 0 || desiredArea.getHeight() <= 0) {
            throw new ArgumentException("Desired area cannot be empty", "desiredArea");
        }
        this.cacheDataLoader = cacheDataLoader;

        this.sourcePixelLoader = sourcePixelLoader;
        desiredArea.CloneTo(this.bounds);
    }

    /// <summary>
    /// Gets a value indicating whether raw data is supported by this image.
    /// </summary>
    @Override
    public final boolean isRawDataAvailable() {
        // Answers from the source until materialized, then from the cache.
        return getActiveSource().isRawDataAvailable();
    }

    /**
     * Gets struct RawDataSettings
     */
    @Override
    public final RawDataSettings2 getRawDataSettings() {
        return getActiveSource().getRawDataSettings();
    }


    /**
     * Returns active image palette <see cref="ColorPalette"/>.
     */
    @Override
    public final ColorPalette4 getPalette() {
        // Palette calls always go to the cache, even before the source data is copied.
        return cache.getPalette();
    }

    @Override
    public final void setPalette(ColorPalette4 palette) {
        cache.setPalette(palette);
    }

    private RawDataLoader getActiveSource() {
        CacheSource source = this.sourcePixelLoader;
        // The field is read once so the null test and the returned value agree if another thread
        // clears it between them.
        return source != null ? source : this.cache;
    }

    public final void setImage(RasterImage2 image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        this.cache = this.cacheDataLoader.wrapSource(image);
    }

    /**
     * Saves ARGB32 pixel values into the image.
     *
     * @param desiredArea  Desired region.
     * @param argb32Pixels Pixels.
     */
    @Override
    public final void saveArgb32Pixels(Rectangle2 desiredArea, int[] argb32Pixels) {
        // Copying first keeps a later copy from the source from overwriting the pixels saved here.
        this.materialize();
        this.cache.saveArgb32Pixels(desiredArea, argb32Pixels);
    }

    /**
     * Loads RAW data.
     */
    @Override
    public final void loadRawData(Rectangle2 desiredArea, RawDataSettings2 dataSettings, RawDataCallback callback) {
        synchronized (syncLock) {
            // Reads from the source until materialized, then from the cache; the lock keeps the
            // source from being disposed during the read.
            this.getActiveSource().loadRawData(desiredArea, dataSettings, callback);
        }
    }

    /// <summary>
    /// Loads image as ARGB32 pixel data.
    /// </summary>
    /// <param name="desiredArea">Desired image area to load.</param>
    /// <param name="processor">Pixel data processor.</param>
    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 desiredArea, PixelProcessor processor) {
        this.materialize();
        this.cache.loadPartialArgb32Pixels(desiredArea, processor);
    }

    /// <summary>
    /// Releases the source loader and the cache.
    /// </summary>
    @Override
    protected void releaseManagedResources() {
        // After materialize the source is already disposed and null, so only the cache is disposed
        // here.
        Disposable sourceDisposable = TypeHelper.tryCast(this.sourcePixelLoader, Disposable.class);
        if (sourceDisposable != null) {
            sourceDisposable.dispose();
        }
        Disposable cacheDisposable = TypeHelper.tryCast(this.cache, Disposable.class);
        if (cacheDisposable != null) {
            cacheDisposable.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Copies the whole bounds area from the source into the cache at most once, then disposes and
     * drops the source. The inner check stops a second thread that waited on the lock from copying
     * again. If the copy throws, the source is kept and the next call retries.
     */
    private void materialize() {
        if (this.sourcePixelLoader != null) {
            synchronized (syncLock) {
                if (this.sourcePixelLoader != null) {
                    PixelCopyRenderer renderer = new PixelCopyRenderer(this.sourcePixelLoader, new CacheSourceAdapter(this.cache));
                    EffectRunner.run(this.bounds, renderer);
                    if (this.sourcePixelLoader instanceof Disposable) {
                        ((Disposable) this.sourcePixelLoader).dispose();
                    }
                    this.sourcePixelLoader = null;
                }
            }
        }
    }
}
