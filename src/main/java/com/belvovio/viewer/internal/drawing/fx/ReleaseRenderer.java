/*
 * Handles an anchor by resolving its span through the graphics state and then releasing its cell
 * style; nothing is drawn.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.drawing.paint.AnchorOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.metafile.records8.Anchor;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class ReleaseRenderer extends AnchorOperation {
    public ReleaseRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void applyAnchor(Anchor anchor, GraphicsState state) {
        // The value returned by resolveBrush is not kept, and the release below runs whatever it
        // returns.
        state.resolveBrush(anchor.getSpan());
        anchor.getCellStyle().release();
    }
}
