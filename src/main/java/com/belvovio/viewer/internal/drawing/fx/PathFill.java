/*
 * Draws the subpaths of a GraphicsPath by converting the whole path with fromGraphicsPath, flag
 * false, and writing the result to the surface in one frame.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.paint.SubpathCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.PathFactory;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class PathFill extends SubpathCommand {
    public PathFill(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void drawSubpaths(GraphicsPath path, GraphicsState state) {
        // The path is converted as given; unlike BlockRenderer, no normalizeFigure call comes
        // first.
        final Path2 paths = PathFactory.fromGraphicsPath(path, false);
        // A surface that is not a Container2 makes this cast throw ClassCastException.
        FrameWriter.writeFrame((Container2) state.getSurface(), paths, state);
    }
}
