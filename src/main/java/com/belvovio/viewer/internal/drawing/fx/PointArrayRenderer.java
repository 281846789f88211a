/*
 * Strokes an integer point array by building a Path2 with PathFactory.fromIntPoints and writing it
 * to the surface.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.c.a.s.c.paint.StrokePathOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing.paths.PathFactory;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class PointArrayRenderer extends StrokePathOperation {
    public PointArrayRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void drawStrokePath(IntPoint[] points, GraphicsState state) {
        // The IntPoints go straight to PathFactory, unlike PolygonFill, which first passes them
        // through ModelConverter.convertElements.
        final Path2 paths = PathFactory.fromIntPoints(points);
        // A non-Container2 surface makes this cast throw.
        FrameWriter.writeFrame((Container2) state.getSurface(), paths, state);
    }
}
