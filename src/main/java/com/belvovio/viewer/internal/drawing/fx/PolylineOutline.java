/*
 * Draws a polygon operation by converting integer points to elements, building a path with
 * fromElements and flag false, and writing it to the surface.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.c.a.s.c.paint.PolygonOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing.paths.PathFactory;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class PolylineOutline extends PolygonOperation {
    public PolylineOutline(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void applyPolygon(IntPoint[] points, GraphicsState state) {
        // Uses the same conversion as PolygonFill and PolylineFill; only ClosedPolylineFill passes
        // true to fromElements.
        Path2 paths = PathFactory.fromElements(ModelConverter.convertElements(points), false);
        // Writes a single frame to the state's Container2 surface.
        FrameWriter.writeFrame((Container2) state.getSurface(), paths, state);
    }
}
