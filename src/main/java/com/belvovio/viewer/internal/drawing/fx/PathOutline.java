/*
 * Fills a poly-path by converting the GraphicsPath with fromGraphicsPath, flag false, and writing
 * the resulting Path2 to the current surface.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.paint.PolyPathCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.PathFactory;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class PathOutline extends PolyPathCommand {
    public PathOutline(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void fillPolyPath(GraphicsPath path, GraphicsState state) {
        // Uses the same conversion flag as PathFill, PathRenderer2 and PathStrokeRenderer; only
        // PathClosedOutline passes true.
        Path2 paths = PathFactory.fromGraphicsPath(path, false);
        // A frame is written on every call, even if the converted path is empty.
        FrameWriter.writeFrame((Container2) state.getSurface(), paths, state);
    }
}
