/*
 * Stores pixels as one int per pixel (32 bits) in an IntCachedBuffer that the base constructor
 * builds through createCachedBuffer. Saves go through an IntPixelLoader over that shared buffer.
 * createSource either hands back this surface, recording the raster as its raw source, or wraps
 * the buffer and raster in a PairOperands.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.components.graphics.imaging.ContextPolicies;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.resampling.CoordinateIndexer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.EvaluationWatermark;

public class Argb32Surface extends PixelSurfaceBase {
    public Argb32Surface(int width, int height, ContextPolicies policies, MemoryManager memoryManager) {
        super(width, height, policies, memoryManager, 32);
    }

    @Override
    public void saveArgb32Pixels(Rectangle2 bounds, int[] srcBuffer) {
        new IntPixelLoader(false, (IntCachedBuffer) this.getCachedBuffer()).storePixels(bounds, srcBuffer);
    }

    @Override
    public CoordinateIndexer createSource(RasterImage3 rasterCaching) {
        // When the raster passes the watermark check, the surface acts as its own source, and the
        // raster is kept weakly for the processor wrappers built in loadPartialArgb32Pixels.
        if (EvaluationWatermark.isEvaluation(rasterCaching)) {
            this.setRawSource(rasterCaching);
            return this;
        }

        return new PairOperands((IntCachedBuffer) this.getCachedBuffer(), rasterCaching);
    }

    @Override
    protected PixelLoader createHandle(boolean readOnly, CachedBuffer buffer) {
        return new IntPixelLoader(readOnly, (IntCachedBuffer) buffer);
    }

    @Override
    protected CachedBuffer createCachedBuffer(int width, int height, MemoryManager memoryManager, ContextPolicies policies
    ) {
        // This runs from the base constructor, before any subclass field initializers, so it may
        // use only its arguments; policies are set before ensureLoaded chooses memory or stream
        // storage.
        IntCachedBuffer data = new IntCachedBuffer(width, height, memoryManager);
        data.setPolicies(policies);
        data.ensureLoaded();
        return data;
    }
}
