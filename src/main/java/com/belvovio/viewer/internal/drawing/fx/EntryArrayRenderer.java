/*
 * Draws a float point array by building a Path2 with PathFactory.fromFloatPoints and writing it to
 * the state's surface.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.paint.PointsPathCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing.paths.PathFactory;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class EntryArrayRenderer extends PointsPathCommand {
    public EntryArrayRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void drawPoints(FloatPoint[] points, GraphicsState state) {
        // No ModelConverter step is needed, unlike the IntPoint renderers, because the points
        // already arrive as FloatPoint.
        final Path2 paths = PathFactory.fromFloatPoints(points);
        // Requires the state's surface to be a Container2, or the cast throws.
        FrameWriter.writeFrame((Container2) state.getSurface(), paths, state);
    }
}
