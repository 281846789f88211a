/*
 * Fills a polygon given as integer points. ModelConverter turns the points into elements,
 * PathFactory.fromElements builds the path with flag false, and the result is written to the
 * surface.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.c.a.s.c.paint.FillPathOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing.paths.PathFactory;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class PolygonFill extends FillPathOperation {
    public PolygonFill(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void drawFillPath(IntPoint[] points, GraphicsState state) {
        // Apart from the base class, this body matches PolylineFill and PolylineOutline;
        // ClosedPolylineFill differs only by passing true.
        Path2 paths = PathFactory.fromElements(ModelConverter.convertElements(points), false);
        // One frame is written per call, on the surface cast to Container2.
        FrameWriter.writeFrame((Container2) state.getSurface(), paths, state);
    }
}
