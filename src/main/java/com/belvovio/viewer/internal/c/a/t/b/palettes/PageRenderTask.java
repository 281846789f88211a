/*
 * Adapts a Renderer to the Processor interface, so code that hands out sub-areas can drive it.
 * Each call to process draws the given area, using the parameters and filter fixed at construction
 * in final fields.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Processor;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Renderer;

public class PageRenderTask implements Processor {

    private final Renderer renderer;
    private final ByteRegionFilter filter;
    private final RenderParameters parameters;

    public PageRenderTask(Renderer renderer, ByteRegionFilter filter, RenderParameters parameters) {
        this.renderer = renderer;
        this.filter = filter;
        this.parameters = parameters;
    }

    @Override
    public final void process(IntRectangle areaToProcess) {
        renderer.draw(areaToProcess.copy(), parameters, filter);
    }
}
