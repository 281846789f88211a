/*
 * Draws curves from integer points by converting them to elements with ModelConverter, building a
 * path with fromElements and flag false, and writing it to the surface.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.c.a.s.c.paint.CurveCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing.paths.PathFactory;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class PolylineFill extends CurveCommand {
    public PolylineFill(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void drawCurves(IntPoint[] points, GraphicsState state) {
        // The points are not treated as curve control points here; they take the same element
        // conversion as PolygonFill.
        Path2 paths = PathFactory.fromElements(ModelConverter.convertElements(points), false);
        // The surface must be a Container2, or the cast throws ClassCastException.
        FrameWriter.writeFrame((Container2) state.getSurface(), paths, state);
    }
}
