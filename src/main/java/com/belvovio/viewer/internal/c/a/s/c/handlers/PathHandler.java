/*
 * Binds a ShapeNodeHandler to the given RenderContext2. Its drawShape override has an empty body,
 * so DrawingStyleRecord commands dispatched here produce no output on the surface.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers;

import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.c.a.s.c.render2.ShapeNodeHandler;
import com.belvovio.viewer.internal.core.graphics.shared.common.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DrawingStyleRecord;

public class PathHandler extends ShapeNodeHandler {
    public PathHandler(RenderContext2 renderContext) {
        super(renderContext);
    }

    @Override
    protected void drawShape(DrawingStyleRecord record, GraphicsState cachedState) {
    }
}
