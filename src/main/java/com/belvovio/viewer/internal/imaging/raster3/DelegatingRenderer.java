package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.imaging.pipeline.ChunkProcessor;
import com.belvovio.viewer.internal.imaging.pipeline.IntRowSink;
import com.belvovio.viewer.internal.imaging.pipeline.PixelSink;
import com.belvovio.viewer.internal.drawing8.IntRect;

/**
 * The class allows to redirect rendering logic to another object.
 * The inner renderer is disposed together with this instance only when the dispose flag is set.
 */
public class DelegatingRenderer extends DisposableObject2 implements ChunkProcessor
{
    /** The renderer. */
    private RasterImage3 renderer;
    /** The dispose renderer. */
    private boolean disposeRenderer;

    /**
     * Gets the renderer.
     * @return The renderer.
     */
    public final RasterImage3 getRenderer()
    {
        return this.renderer;
    }

    /**
     * Gets a value indicating whether this instance is ready.
     * @return {@code true} if this instance is ready; otherwise, {@code false} .
     */
    @Override
    public final boolean isReady()
    {
        // Readiness is whatever the inner renderer reports.
        return this.renderer.isReady();
    }

    /**
     * Processes rendering buffer.
     * @param rectangle The rectangle.
     * @param state The renderState.
     * @param target The target.
     */
    @Override
    public final void process(IntRect rectangle, RasterSettings state, PixelSink target)
    {
        // Work is forwarded unchanged except that the rectangle is passed as copy().
        this.renderer.process(rectangle.copy(), state, target);
    }

    /**
     * Processes rendering buffer.
     * @param bounds The bounds.
     * @param target The target.
     */
    @Override
    public final void processWith(IntRect bounds, IntRowSink target)
    {
        this.renderer.processWith(bounds.copy(), target);
    }

    /**
     * Releases unmanaged and managed resources.
     * Managed and unmanaged resources disposal.
     */
    @Override
    protected void releaseManagedResources()
    {
        // The inner renderer is disposed only when this instance owns it. Otherwise its lifetime
        // stays with the code that created it. Base cleanup runs in both cases.
        if (this.disposeRenderer)
        {
            this.renderer.dispose();
        }

        super.releaseManagedResources();
    }

    
}
