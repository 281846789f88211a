/*
 * Handles the path step for FillPathCommand by converting the GraphicsPath with fromGraphicsPath,
 * flag false, and writing it to the current surface.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.paint.FillPathCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.PathFactory;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class PathStrokeRenderer extends FillPathCommand {
    public PathStrokeRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void strokePath(GraphicsPath path, GraphicsState state) {
        // The method body is the same as in PathFill, PathOutline and PathRenderer2; only the base
        // class and entry method differ.
        final Path2 paths = PathFactory.fromGraphicsPath(path, false);
        // The state supplies both the target surface and the state that writeFrame receives.
        FrameWriter.writeFrame((Container2) state.getSurface(), paths, state);
    }
}
