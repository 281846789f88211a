/*
 * Fills and outlines the state's alternate clip path. The surface's snapshot is saved before
 * drawing and restored afterward, so whatever the drawing calls change on the surface does not
 * outlast this call.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.paint.FillOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.metafile.records8.Link;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class PathFillRenderer extends FillOperation {
    public PathFillRenderer(Dispatcher dispatcher)
    {
        super(dispatcher);
    }

    @Override
    protected void applyFill(Link __closure, GraphicsState __state)
    {
        Graphics2 __typedReference = (Graphics2)__state.getSurface();
        // The snapshot is taken before anything else so the restore at the end always has a state
        // to return to.
        GraphicsStateSnapshot __snapshot = __typedReference.saveSnapshot();
        GraphicsPath __path = __state.getClipPathAlt();
        // When there is no alternate clip path, nothing is drawn, but the snapshot is still
        // restored.
        if (__path != null)
        {
            // normalizeFigure is called on the path before filling, and the same path object is
            // then used for both the fill and the stroke.
            __path.normalizeFigure();
            if (__state.getBrush() != null)
                __typedReference.fillPath(__state.getBrush(), __path);
            if (__state.getPen() != null)
                __typedReference.strokePath(__state.getPen(), __path);
        }

        // There is no try/finally, so if fillPath or strokePath throws, the restore is not
        // reached.
        __typedReference.restoreSnapshot(__snapshot);
    }
}
