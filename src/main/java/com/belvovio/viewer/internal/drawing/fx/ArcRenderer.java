/*
 * Turns an arc request into a path and writes it to the current surface. The ArcOperation base,
 * which receives the dispatcher, decides when drawArcSegment runs and supplies the ellipse bounds,
 * sweep and start angle.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.c.a.s.c.paint.ArcOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing.paths.PathFactory;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class ArcRenderer extends ArcOperation {
    public ArcRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void drawArcSegment(IntRect ellipse, FloatPoint arcEnd, float sweep, float startAngle, GraphicsState state) {
        // The bounds are copied before conversion, and the converted value is copied again before
        // PathFactory.fromArc uses it with sweep and startAngle; arcEnd is not read.
        Path2 paths = PathFactory.fromArc(ModelConverter.fromBounds(ellipse.copy()).copy(), sweep, startAngle);
        // The surface is cast to Container2, so a state holding any other surface type fails here
        // with a ClassCastException.
        FrameWriter.writeFrame((Container2) state.getSurface(), paths, state);
    }
}
