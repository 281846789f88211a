/*
 * Describes a raster image whose size is kept in local fields and whose pixel data comes from a
 * CacheSource supplied at construction. Bit depth comes from the loader when it is a PixelLoader
 * and is 32 otherwise. Saving is not supported: both saveData overloads throw
 * NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.images;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders.PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;

import java.io.OutputStream;

public final class RasterImage2 extends CachedRasterImage {
    private int width;
    private int height;

    public RasterImage2(int width, int height, CacheSource dataLoader) {
        this.width = width;
        this.height = height;
        // Installs the loader through the base class; getBitsPerPixel reads it back with
        // getDataLoader.
        setDataLoader(dataLoader);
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
        if (TypeHelper.isOfType(getDataLoader(), PixelLoader.class)) {
            // Shifting left by 3 multiplies bytes by 8, so 3 bytes per pixel gives 24 bits.
            return ((PixelLoader)getDataLoader()).getBytesPerPixel() << 3;
        }
        // Any loader that is not a PixelLoader reports 32 bits.
        return 32;
    }

    public int getPixelCount() {
        // Computed in int arithmetic, so a product above 2147483647, such as 50000 by 50000, wraps
        // around.
        return width * height;
    }

    @Override
    protected void updateDimensions(int value1, int value2) {
        // The base class calls this to resize: value1 becomes the width and value2 the height.
        width = value1;
        height = value2;
    }

    @Override
    protected void saveData(OutputStream stream) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(Stream2 stream) {
        throw new NotImplementedException();
    }
}
