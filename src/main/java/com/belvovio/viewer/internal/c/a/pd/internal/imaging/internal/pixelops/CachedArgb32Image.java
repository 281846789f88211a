/*
 * Presents a fixed-size 32-bit ARGB raster whose pixels are held by a PixelImage cache. The cache
 * is built in the constructor and rebuilt whenever a different source is assigned. The constructor
 * stores the size, then initCache wraps the given source in a CachedRasterImage and installs it
 * with setSource; when a source is given, it also passes that source's identity to setSource.
 * Pixel saves and palette changes are forwarded to whichever cache is current, so cachedImage is
 * the state every override shares.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.ObjectIdentity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

public final class CachedArgb32Image extends RasterImage2 {

    /**
     * Cached pixel storage exposing the content of this image
     */
    private PixelImage cachedImage;
    /**
     * Fixed at construction; every cache built in initCache or setSource takes its size from these
     * two fields.
     */
    private final int width;
    private final int height;

    /**
     * Creates a cached 32-bit ARGB image of the given size.
     *
     * @param source Image to copy the initial content from, or null
     * @param width Width of the image
     * @param height Height of the image
     */
    public CachedArgb32Image(RasterImage2 source, int width, int height) {
        // The size must be stored before initCache runs, because the cache is sized from width and
        // height.
        this.width = width;
        this.height = height;
        initCache(source);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBitsPerPixel() {
        return 32;
    }

    @Override
    public boolean isCached() {
        throw new NotImplementedException();
    }

    private void initCache(RasterImage2 source) {
        // Stays true until every step has succeeded, so the finally block disposes a half-built
        // cache if construction, wrapping, setSource or initFromSource throws; on success the
        // cache is kept.
        boolean toDispose = true;
        PixelImage image = null;
        try {
            image = new CachedRasterImage(width, height, this.getPalette(), this.getCacheSource());
            image = ((CachedRasterImage) image).wrapSource(source);
            cachedImage = image;
            // Passing the cache itself makes setSource stop right after the base call, because the
            // value equals cachedImage, so no second cache is built here.
            this.setSource(cachedImage);
            if (source != null) {
                initFromSource((FloatValue) source);
            }
            toDispose = false;
        } finally {
            if (toDispose && image instanceof Disposable) ((Disposable) image).dispose();
        }
    }

    @Override
    public void dither(int newBitsPerPixel, int ditheringMethod, ColorPalette4 externalPalette) {
        throw new NotImplementedException();
    }

    @Override
    public void cacheData() {
        throw new NotImplementedException();
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new NotImplementedException();
    }

    @Override
    public void rotate(float angle, boolean resizeImage, Color2 backgroundColor) {
        throw new NotImplementedException();
    }

    @Override
    public void rotate(float angle) {
        throw new NotImplementedException();
    }

    @Override
    public final void crop(Rectangle2 rectangle) {
        throw new NotImplementedException();
    }

    @Override
    public void crop(int left, int top, int right, int bottom) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(Stream2 stream) {
        throw new NotImplementedException();
    }

    @Override
    protected void savePixelsInternal(Rectangle2 rectangle, int[] pixels) {
        // Pixel writes go to whichever cache setSource last installed.
        cachedImage.saveArgb32Pixels(rectangle, pixels);
    }

    @Override
    protected void onPaletteChanged(ColorPalette4 oldPalette, ColorPalette4 newPalette) {
        // The cache takes the new palette before the base class handles the change.
        cachedImage.setPalette(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    @Override
    public void setSource(Object value) {
        // An ImageDataOptions value is replaced by its tag, so the tag is what the base class
        // stores and what the identity check below compares.
        if (TypeHelper.isOfType(value, ImageDataOptions.class)) {
            value = ((ImageDataOptions) value).getTag();
        }

        super.setSource(value);
        // This guard ends the recursion from the nested setSource(cachedImage) call below, and it
        // leaves an already installed cache untouched.
        if (value == cachedImage) {
            return;
        }
        boolean toDispose = true;
        PixelImage image = null;
        try {
            image = new CachedRasterImage(width, height, this.getPalette(), this.getCacheSource());
            // The new cache wraps this image itself, not the assigned value, and replaces the
            // previous cachedImage.
            image = ((CachedRasterImage) image).wrapSource(this);
            cachedImage = image;
            this.setSource(cachedImage);
            toDispose = false;
        } finally {
            if (toDispose && image instanceof Disposable)
                ((Disposable) image).dispose();
        }
    }

    private void initFromSource(FloatValue source) {
        setSource(ObjectIdentity.identityOf(source));
    }

}
