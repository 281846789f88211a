/*
 * Binds a Renderer, held in the field named stream, to a RasterImage3 and sends render work to
 * RenderDispatcher. Each render method dispatches a task over a copy of the rectangle. It then
 * disposes the filter in a finally block when that filter is a CloseableIterator, even if dispatch
 * throws.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Renderer;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class ImageRenderer {

    /**
     * Despite its name, this field holds the Renderer, which isStreamReadable and getStream both
     * expose.
     */
    protected final Renderer stream;
    protected final RasterImage3 context;

    public ImageRenderer(RasterImage3 rasterImage3, Renderer renderer) {
        this.context = rasterImage3;
        this.stream = renderer;
    }

    public final boolean isStreamReadable() {
        return this.stream.isReadable();
    }

    public final Renderer getStream() {
        return this.stream;
    }

    void renderUsingStream(IntRectangle intRectangle, RegionFilter regionFilter) {
        try {
            RenderDispatcher.dispatch(intRectangle.copy(), new StreamRenderTask(this.stream, regionFilter));
        } finally {
            // Filters that are not a CloseableIterator are left as they are.
            if (TypeHelper.isInstanceOf(regionFilter, CloseableIterator.class)) {
                ((CloseableIterator) regionFilter).dispose();
            }
        }
    }

    void renderWithParameters(IntRectangle intRectangle, RenderParameters renderParameters, ByteRegionFilter byteRegionFilter) {
        try {
            // Same pattern as renderUsingStream, with a PageRenderTask that carries the render
            // parameters.
            RenderDispatcher.dispatch(intRectangle.copy(), new PageRenderTask(this.stream, byteRegionFilter, renderParameters));
        } finally {
            if (TypeHelper.isInstanceOf(byteRegionFilter, CloseableIterator.class)) {
                ((CloseableIterator) byteRegionFilter).dispose();
            }
        }
    }
}
