/*
 * Binds an ImageNodeHandler to the given RenderContext2 and overrides drawImage with an empty
 * body. DrawingPropertiesRecord commands dispatched to this handler therefore draw nothing on the
 * surface.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers;

import com.belvovio.viewer.internal.c.a.s.c.render2.ImageNodeHandler;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.core.graphics.shared.common.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DrawingPropertiesRecord;

public class CurveHandler extends ImageNodeHandler {
    public CurveHandler(RenderContext2 renderContext) {
        super(renderContext);
    }

    @Override
    protected void drawImage(DrawingPropertiesRecord record, GraphicsState cachedState) {
    }
}
