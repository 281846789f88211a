/*
 * Stores pixels as one long per pixel (64 bits) in a LongCachedBuffer and accepts only 64-bit
 * saves. createSource returns this surface for watermark-flagged rasters and otherwise a
 * LongCachedImage over the buffer. 64-bit partial loads reuse the base 32-bit load path.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.components.graphics.imaging.ContextPolicies;
import com.belvovio.viewer.internal.components.graphics.imaging.ExtendedPixelProcessor;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.resampling.ArrayBase;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.resampling.CoordinateIndexer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.EvaluationWatermark;

public final class Argb64Surface extends PixelSurfaceBase implements ArrayBase {
    public Argb64Surface(int width, int height, ContextPolicies policies, MemoryManager memoryManager) {
        super(width, height, policies, memoryManager, 64);
    }

    @Override
    public void saveArgb32Pixels(Rectangle2 bounds, int[] srcBuffer) {
        // Only 64-bit pixel arrays can be saved here; a 32-bit save always throws.
        throw new NotImplementedException();
    }

    @Override
    public void saveArgb64Pixels(Rectangle2 bounds, long[] srcBuffer) {
        // The cast holds because createCachedBuffer below always builds a LongCachedBuffer.
        new LongPixelLoader(false, (LongCachedBuffer) this.getCachedBuffer()).storePixels(bounds, srcBuffer);
    }

    @Override
    public CoordinateIndexer createSource(RasterImage3 rasterCaching) {
        if (EvaluationWatermark.isEvaluation(rasterCaching)) {
            this.setRawSource(rasterCaching);
            return this;
        }

        return new LongCachedImage((LongCachedBuffer) this.getCachedBuffer(), rasterCaching);
    }

    @Override
    public void loadPartialArgb64Pixels(Rectangle2 bounds, ExtendedPixelProcessor processor) {
        // The base method checks whether the processor is an ExtendedPixelProcessor, and this one
        // always is, so it gets wrapped in EffectFormat rather than PropertyReader.
        this.loadPartialArgb32Pixels(bounds, processor);
    }

    @Override
    protected PixelLoader createHandle(boolean readOnly, CachedBuffer buffer) {
        return new LongPixelLoader(readOnly, (LongCachedBuffer) buffer);
    }

    @Override
    protected CachedBuffer createCachedBuffer(int width, int height, MemoryManager memoryManager, ContextPolicies policies
    ) {
        // This is called from the base constructor; each element takes 8 bytes, so a 1000 × 1000
        // surface needs 8,000,000 bytes either in memory or in the fallback stream.
        LongCachedBuffer data = new LongCachedBuffer(width, height, memoryManager);
        data.setPolicies(policies);
        data.ensureLoaded();
        return data;
    }
}
