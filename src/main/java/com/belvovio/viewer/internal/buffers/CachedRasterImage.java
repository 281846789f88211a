/*
 * Keeps an image's pixels in a PixelCache that is created on the first write or load. When the
 * current cache is not a PixelCache, writePixels builds one at the image's size and color model,
 * fills it, applies any update and installs it through attachCache. attachCache also resizes the
 * image and runs onPixelsLoaded, and later writes go straight into the installed cache.
 * Color-model changes are passed on to the cache.
 */
package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.imaging.ColorPalette2;
import com.belvovio.viewer.internal.imaging.PixelSource;
import com.belvovio.viewer.internal.imaging.core.impl.lib.cache.PixelCache;
import com.belvovio.viewer.internal.collections2.CharFactory;

public abstract class CachedRasterImage extends RasterImage2 {
    protected CachedRasterImage() {
        super();
    }

    protected CachedRasterImage(ColorPalette2 colorModel) {
        super(colorModel);
    }

    @Override
    public final boolean isCached() {
        return CharFactory.isInstance(this.getCache(), PixelCache.class);
    }

    @Override
    public final void loadImage() {
        // Null pixels make writePixels build and fill the cache without applying an update; once a
        // PixelCache is installed, the call does nothing.
        this.writePixels(Rectangle2.empty().copy(), (int[]) null);
    }

    protected abstract void setSize(int width, int height);

    protected void onPixelsLoaded() {
    }

    @Override
    protected final void writePixels(Rectangle2 rect, int[] pixels) {
        if (!CharFactory.isInstance(this.getCache(), PixelCache.class)) {
            PixelCache pixelCache = null;

            try {
                pixelCache = new PixelCache(this.getWidth(), this.getHeight());
                pixelCache.setColorModel(this.getColorModel());
                // A write covering the whole bounds supplies every pixel, so nothing is read from
                // the old cache.
                if (Rectangle2.areEqual(rect, this.getBounds()) && pixels != null) {
                    pixelCache.setPixels(rect.copy(), pixels);
                } else {
                    // Fill the cache with the whole image before applying the partial update
                    PixelSink sink = new PixelSink(pixelCache);
                    // This must run before attachCache replaces the cache, because
                    // loadPixelsDeferred reads from the cache installed at this moment.
                    this.loadPixelsDeferred(this.getBounds().copy(), sink);
                    if (pixels != null) {
                        pixelCache.setPixels(rect.copy(), pixels);
                    }
                }
            } catch (RuntimeException e) {
                // On failure the half-filled cache is released and never attached, so the previous
                // cache stays in place.
                if (pixelCache != null) {
                    pixelCache.release();
                }

                throw e;
            }

            this.attachCache(pixelCache);
        } else if (pixels != null) {
            CharFactory.cast(this.getCache(), PixelCache.class).setPixels(rect.copy(), pixels);
        }

    }

    @Override
    protected void afterColorModelChange(ColorPalette2 oldColorModel, ColorPalette2 newColorModel) {
        if (CharFactory.isInstance(this.getCache(), PixelCache.class)) {
            CharFactory.cast(this.getCache(), PixelCache.class).setColorModel(newColorModel);
        }

        super.afterColorModelChange(oldColorModel, newColorModel);
    }

    protected void attachCache(PixelCache pixelCache) {
        this.setCache((PixelSource) pixelCache);
        if (pixelCache != null) {
            this.setSize(pixelCache.getWidth(), pixelCache.getHeight());
        }

        this.onPixelsLoaded();
    }
}
