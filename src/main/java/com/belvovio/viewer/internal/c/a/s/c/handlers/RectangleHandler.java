/*
 * Binds a BlendNodeHandler to the given RenderContext2. Its drawText override has an empty body,
 * so AlphaBlendRecord commands dispatched here produce no output on the surface.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers;

import com.belvovio.viewer.internal.c.a.s.c.render2.BlendNodeHandler;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.core.graphics.shared.common.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.AlphaBlendRecord;

public class RectangleHandler extends BlendNodeHandler {
    public RectangleHandler(RenderContext2 renderContext) {
        super(renderContext);
    }

    @Override
    protected void drawText(AlphaBlendRecord record, GraphicsState cachedState) {
    }
}
