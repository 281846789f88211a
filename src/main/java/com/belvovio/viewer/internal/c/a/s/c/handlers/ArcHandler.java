/*
 * Plugs into the GroupNodeHandler rendering chain for the supplied RenderContext2. Its drawGroup
 * override has an empty body, so group commands routed here add nothing to the output surface.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers;

import com.belvovio.viewer.internal.c.a.s.c.render2.GroupNodeHandler;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.core.graphics.shared.common.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.GroupCommand;

public class ArcHandler extends GroupNodeHandler {
    public ArcHandler(RenderContext2 renderContext) {
        super(renderContext);
    }

    @Override
    protected void drawGroup(GroupCommand record, GraphicsState cachedState) {
    }
}
