/*
 * Applies a GraphicsPath by converting it with fromGraphicsPath, flag false, and writing the Path2
 * to the state's surface.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.drawing.paint.GraphicsPathOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.PathFactory;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class PathRenderer2 extends GraphicsPathOperation {
    public PathRenderer2(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void applyGraphicsPath(GraphicsPath path, GraphicsState state) {
        // The path reaches PathFactory unchanged; no normalization or type-code extraction happens
        // first.
        final Path2 paths = PathFactory.fromGraphicsPath(path, false);
        // The surface must be a Container2, or the cast fails with ClassCastException.
        FrameWriter.writeFrame((Container2) state.getSurface(), paths, state);
    }
}
