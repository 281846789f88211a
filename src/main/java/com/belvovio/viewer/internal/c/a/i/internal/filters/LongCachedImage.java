/*
 * Cached image for 64-bit ARGB pixels. Reads and writes go through a new LongPixelLoader over the
 * owner, which is cast to LongCachedBuffer; the constructor's parameter type ensures the cast
 * holds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressHost;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.drawing3.internal.resampling.ArrayBase;
import com.belvovio.viewer.internal.drawing3.internal.resampling.ProcessingLoader64;
import com.belvovio.viewer.internal.drawing3.PixelProcessor64;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotImplementedException;

/**
 * (Inherited from ArrayBase) 
 * Represents image with 'Argb 64' pixel format.
 */
public final class LongCachedImage extends CachedImageBase implements ArrayBase {
    /**
     * Gets the long owner.
     */
    private LongCachedBuffer longOwner() {
        return (LongCachedBuffer)this.owner;
    }

    /**
     * Initializes a new instance of the {@link LongCachedImage} class.
     */
    public LongCachedImage(LongCachedBuffer owner, RasterImage3 image) {
        super(owner, image);
    }
    
    @Override
    public void loadPartialArgb64Pixels(Rectangle2 rectangle2, PixelProcessor64 pixelsProcessor) {
        // Each call builds its own loader and passes it to AreaProcessor, wrapped as a
        // LightingSpec, with the progress object from the loader settings.
        PixelLoader pixelLoader = new LongPixelLoader(true, longOwner());
        AreaProcessor.processAreaWithProgress(
            rectangle2,
            new ProcessingLoader64(pixelLoader.asLightingSpec(), pixelsProcessor),
            (ProgressHost) this.getLoaderSettings().getProgress());
    }

    @Override
    public void saveArgb64Pixels(Rectangle2 rectangle2, long[] longs) {
        LongPixelLoader pixelLoader = new LongPixelLoader(true, longOwner());
        // The array is checked against the fitted rectangle, then written into the cache view or,
        // when there is none, into the data stream.
        pixelLoader.storePixels(rectangle2, longs);
    }

    @Override
    public void saveArgb32Pixels(Rectangle2 rectangle2, int[] ints) {
        throw new NotImplementedException();
    }

    @Override
    protected PixelLoader createLoader(boolean allowRawAccess, CachedBuffer source) {
        // The source must be a LongCachedBuffer or the cast throws.
        return new LongPixelLoader(allowRawAccess, (LongCachedBuffer)source);
    }
}
