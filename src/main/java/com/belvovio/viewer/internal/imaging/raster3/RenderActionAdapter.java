package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.imaging.pipeline.ChunkProcessor;
import com.belvovio.viewer.internal.imaging.pipeline.IntRowSink;
import com.belvovio.viewer.internal.imaging.pipeline.RowWriter;
import com.belvovio.viewer.internal.drawing8.IntRect;

/**
 * Adapts a renderer to the row writer interface: each written row is rendered by the renderer into the target writer.
 */
public class RenderActionAdapter implements RowWriter
{

    /** The writer. */
    private final IntRowSink writer;
    /** The renderer. */
    private final ChunkProcessor renderer;

    /**
     * Initializes a new instance of the {@link RenderActionAdapter} class.
     * 
     * @param renderer
     *          The renderer to adapt.
     * @param targetWriter
     *          The target writer.
     */
    public RenderActionAdapter(ChunkProcessor renderer, IntRowSink targetWriter)
    {
        this.renderer = renderer;
        this.writer = targetWriter;
    }

    /**
     * Writes the next image row to the frame.
     * 
     * @param bounds
     *          The bounds which defines the row to be written.
     */
    @Override
    public final void writeRow(IntRect bounds)
    {
        // Each row is rendered by passing a copy of its bounds to processWith. Every row goes to
        // the same target writer.
        this.renderer.processWith(bounds.copy(), this.writer);
    }

}
