/*
 * Presents a fixed-size raster whose pixels live in a surface held in imageData, built from the
 * palette and cache buffer and attached to a raster. The surface is rebuilt at construction, on
 * every setSource call and whenever updateUsage succeeds. Each rebuild disposes the surface it
 * built if a later step throws; otherwise it stores the surface both locally and through
 * setImageData. Pixels written through processArgb32, and palette changes, are forwarded to the
 * current surface.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.licensing.PayloadReader;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.drawing3.internal.resampling.CoordinateIndexer;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OneArgOperation;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public final class CachedRasterImage extends RasterImage3 {
    private final int width;
    private final int height;
    /**
     * Current surface; createImageData, setSource and updateUsage replace it rather than update
     * it.
     */
    private CoordinateIndexer imageData;

    /**
     * The size fields are assigned first because createImageData sizes the surface from them.
     */
    public CachedRasterImage(RasterImage3 image, int width, int height) {
        this.width = width;
        this.height = height;
        createImageData(image);
    }

    private void createImageData(RasterImage3 rasterImage) {
        CoordinateIndexer imageDataLocal = null;
        boolean shouldDispose = true;
        try {
            // A source deeper than 32 bits, such as 64, gets a 64-bit surface; a null source or
            // one of 32 bits or fewer gets a 32-bit surface.
            if (rasterImage != null && rasterImage.getBitsPerPixel() > 32) {
                imageDataLocal = new Argb64Surface(width, height, getPalette(), getCacheBuffer());
                // The indexer returned by attachRaster, not the surface constructed above, becomes
                // the image data.
                imageDataLocal = ((Argb64Surface) imageDataLocal).attachRaster(rasterImage);
            } else {
                imageDataLocal = new Argb32Surface(width, height, getPalette(), getCacheBuffer());
                imageDataLocal = ((PixelSurfaceBase) imageDataLocal).attachRaster(rasterImage);
            }
            imageData = imageDataLocal;

            setImageData(imageData);
            if (rasterImage != null) {
                // setSource is overridden below, so for a non-null source this call rebuilds
                // imageData once more as a 32-bit surface attached to this image.
                setFromOperation(rasterImage);
            }
            // Reached only when every step above succeeded; an exception leaves the flag true, so
            // the finally block disposes the half-built surface.
            shouldDispose = false;
        } finally {
            if (shouldDispose && imageDataLocal instanceof Disposable) {
                ((Disposable) imageDataLocal).dispose();
            }
        }
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getBitsPerPixel() {
        // Reports 32 even when createImageData built a 64-bit surface.
        return 32;
    }

    @Override
    public boolean isCached() {
        throw new NotImplementedException();
    }

    @Override
    public void dither(int de, int i, Palette palette) {
        throw new NotImplementedException();
    }

    @Override
    public void cacheData() {
        throw new NotImplementedException();
    }

    @Override
    public void rotateFlip(int i) {
        throw new NotImplementedException();
    }

    @Override
    public void rotate(float v, boolean b, Color2 color2) {
        throw new NotImplementedException();
    }

    @Override
    public void rotate(float v) {
        throw new NotImplementedException();
    }

    @Override
    public void crop(Rectangle2 rect) {
        throw new NotImplementedException();
    }

    @Override
    public void crop(int i, int i1, int i2, int i3) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(Stream2 stream2) {
        throw new NotImplementedException();
    }

    @Override
    protected void processArgb32(Rectangle2 bounds, int[] pixels) {
        imageData.saveArgb32Pixels(bounds, pixels);
    }

    @Override
    protected void onPaletteChanged(Palette oldValue, Palette newValue) {
        // The surface receives the new palette before the base class handles the change.
        imageData.setPalette(newValue);
        super.onPaletteChanged(oldValue, newValue);
    }

    @Override
    public void setSource(Object source) {
        // A LoadOptions2 wrapper is replaced by its inner source before the base class stores it.
        if (TypeHelper.isInstance(source, LoadOptions2.class)) {
            source = ((LoadOptions2) source).getSource();
        }
        super.setSource(source);
        boolean shouldDispose = true;
        CoordinateIndexer imageDataLocal = null;
        try {
            // The surface is rebuilt only after the base class stores the source, and it attaches
            // to this image rather than to an outside raster.
            imageDataLocal = new Argb32Surface(width, height, getPalette(), getCacheBuffer());
            imageDataLocal = ((PixelSurfaceBase) imageDataLocal).attachRaster(this);
            imageData = imageDataLocal;
            setImageData(imageData);
            shouldDispose = false;
        } finally {
            if (shouldDispose && imageDataLocal instanceof Disposable) {
                ((Disposable) imageDataLocal).dispose();
            }
        }
    }

    @Override
    public boolean updateUsage(UsageCounter counter) {
        // When the base class reports no change, the current surface is kept and false is
        // returned.
        if (!super.updateUsage(counter)) {
            return false;
        }
        boolean shouldDispose = true;
        CoordinateIndexer imageDataLocal = null;
        try {
            imageDataLocal = new Argb32Surface(width, height, getPalette(), getCacheBuffer());
            imageDataLocal = ((PixelSurfaceBase) imageDataLocal).attachRaster(this);
            imageData = imageDataLocal;
            setImageData(imageData);
            shouldDispose = false;
            // The finally block still runs after this return, but the flag is already false, so
            // the new surface stays alive.
            return true;
        } finally {
            if (shouldDispose && imageDataLocal instanceof Disposable) {
                ((Disposable) imageDataLocal).dispose();
            }
        }
    }

    private void setFromOperation(OneArgOperation operation) {
        // The root object that PayloadReader returns for the operation becomes the new source.
        setSource(PayloadReader.getRootObject(operation));
    }
}
