/*
 * Base for surfaces whose pixels live in a CachedBuffer that the subclass builds during
 * construction and that is disposed with the surface. Reads go through loadPartialArgb32Pixels: a
 * PixelLoader made by the subclass feeds ARGB32 data, and the caller's processor is wrapped
 * according to its type, with both tied to the raster recorded by setRawSource. Policies are read
 * from and written to the buffer itself, and raw data is never offered.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.components.graphics.imaging.ContextPolicies;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.components.graphics.imaging.ExtendedPixelProcessor;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.resampling.ColorHolder;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.resampling.CoordinateIndexer;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.resampling.EffectFormat;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.resampling.PropertyReader;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.resampling.SeriesNameField;
import com.belvovio.viewer.internal.sync.Disposable;

import java.lang.ref.WeakReference;

public abstract class PixelSurfaceBase extends DisposableObject2 implements ColorHolder, CoordinateIndexer {
    private final CachedBuffer buffer;
    /**
     * Starts as an empty weak reference so getRawSource returns null rather than throwing before
     * setRawSource is called; because it is weak, it does not keep the raster alive.
     */
    private WeakReference<RasterImage3> rawRef = new WeakReference<RasterImage3>(null);
    private final int bitsPerPixel;

    public final int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    /**
     * bitsPerPixel is assigned before createCachedBuffer runs, and that call happens before any
     * subclass field initializer, so overrides may rely only on their arguments and base state.
     */
    public PixelSurfaceBase(int width, int height, ContextPolicies policies, MemoryManager memoryManager, int bitsPerPixel) {
        this.bitsPerPixel = bitsPerPixel;
        this.buffer = this.createCachedBuffer(width, height, memoryManager, policies);
    }

    @Override
    public final ContextPolicies getPolicies() {
        return this.buffer.getPolicies();
    }

    @Override
    public final void setPolicies(ContextPolicies value) {
        this.buffer.setPolicies(value);
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public final RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    protected final CachedBuffer getCachedBuffer() {
        return this.buffer;
    }

    protected final RasterImage3 getRawSource() {
        return this.rawRef.get();
    }

    protected final void setRawSource(RasterImage3 value) {
        this.rawRef = new WeakReference<RasterImage3>(value);
    }

    @Override
    public abstract void saveArgb32Pixels(Rectangle2 rectangle, int[] argb32Pixels);

    @Override
    public final void loadRawData(Rectangle2 area, RawDataSettings2 dataSettings, RawDataProcessor rawDataProcessor
    ) {
        throw new NotImplementedException();
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 sourceRect, PixelProcessor processor) {
        // getRawSource may be null if no raster was recorded or it has been collected; the
        // wrappers and processArea receive it as it is.
        final PixelLoader handle = createHandle(false, this.buffer);
        ExtendedPixelProcessor extProc = TypeHelper.tryCast(processor, ExtendedPixelProcessor.class);
        final PixelProcessor wrappedProcessor = extProc == null
                ? new PropertyReader(getRawSource(), processor)
                : new EffectFormat(getRawSource(), extProc);
        // Both wrapper types must implement Disposable because the finally block casts to it; the
        // wrapper is disposed even when processing throws.
        try {
            AreaProcessor.processArea(sourceRect,
                    new SeriesNameField(handle.createArgb32Loader(), wrappedProcessor),
                    getRawSource());
        } finally {
            ((Disposable) wrappedProcessor).dispose();
        }
    }

    protected abstract PixelLoader createHandle(boolean write, CachedBuffer buffer);

    protected abstract CachedBuffer createCachedBuffer(int width, int height, MemoryManager memoryManager, ContextPolicies policies
    );

    /**
     * The surface owns its buffer, so disposing the surface disposes the buffer, which also
     * detaches the buffer's memory listener.
     */
    @Override
    protected void releaseManagedResources() {
        this.buffer.dispose();
        super.releaseManagedResources();
    }
}
