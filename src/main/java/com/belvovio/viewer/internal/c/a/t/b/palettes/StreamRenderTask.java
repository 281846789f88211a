/*
 * Adapts a renderer and a region filter, both fixed at construction, to the processor interface.
 * Each process call renders the given bounds through that same filter.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Processor;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Renderer;

// Renders a region with a fixed renderer and filter.
public class StreamRenderTask implements Processor
{
    private final Renderer renderer;
    private final RegionFilter filter;

    public StreamRenderTask(Renderer renderer, RegionFilter filter)
    {
        this.renderer = renderer;
        this.filter = filter;
    }

    @Override
    public final void process(IntRectangle bounds)
    {
        // The renderer receives a copy, so it cannot alter the caller's bounds.
        renderer.render(bounds.copy(), filter);
    }
}
