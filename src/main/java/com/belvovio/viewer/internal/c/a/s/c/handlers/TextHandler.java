/*
 * Binds a MaskNodeHandler to the given RenderContext2. Its drawMask override has an empty body, so
 * MaskCommand records dispatched here produce no output on the surface.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers;

import com.belvovio.viewer.internal.c.a.s.c.render2.MaskNodeHandler;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.core.graphics.shared.common.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.MaskCommand;

public class TextHandler extends MaskNodeHandler {
    public TextHandler(RenderContext2 renderContext) {
        super(renderContext);
    }

    @Override
    protected void drawMask(MaskCommand record, GraphicsState cachedState) {
    }
}
