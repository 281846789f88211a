/*
 * ImageRenderer variant that sends the same StreamRenderTask and PageRenderTask jobs to
 * RenderDispatcher. Unlike the base methods, it has no finally block, so each filter is left for
 * the caller to dispose.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Renderer;

// Renders without disposing the filters afterwards.
public final class DirectRenderer extends ImageRenderer {
    @Override
    void renderUsingStream(IntRectangle intRectangle, RegionFilter regionFilter) {
        RenderDispatcher.dispatch(intRectangle.copy(), new StreamRenderTask(this.stream, regionFilter));
    }

    public DirectRenderer(RasterImage3 rasterImage3, Renderer renderer) {
        super(rasterImage3, renderer);
    }

    @Override
    void renderWithParameters(IntRectangle intRectangle, RenderParameters renderParameters, ByteRegionFilter byteRegionFilter) {
        // The parameters and filter go to the task unchanged, and the rectangle is passed as
        // copy(), as in the base class.
        RenderDispatcher.dispatch(intRectangle.copy(), new PageRenderTask(this.stream, byteRegionFilter, renderParameters));
    }
}
