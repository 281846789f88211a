/*
 * Binds a PatternNodeHandler to the given RenderContext2. Its drawPattern override is empty, so
 * TextRecord commands dispatched to it leave the output surface unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers;

import com.belvovio.viewer.internal.c.a.s.c.render2.PatternNodeHandler;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.core.graphics.shared.common.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.TextRecord;

public class EllipseHandler extends PatternNodeHandler {
    public EllipseHandler(RenderContext2 renderContext) {
        super(renderContext);
    }

    @Override
    protected void drawPattern(TextRecord record, GraphicsState cachedState) {
    }
}
