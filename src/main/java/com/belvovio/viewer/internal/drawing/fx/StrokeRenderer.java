/*
 * Strokes a polyline: the integer points are converted by ModelConverter, turned into a Path2 with
 * PathBuilder.fromPoints and written onto the current surface through FrameWriter.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.builders.PathBuilder;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.c.a.s.c.paint.PolylineStrokeCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class StrokeRenderer extends PolylineStrokeCommand {
    public StrokeRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void strokePoints(IntPoint[] points, GraphicsState state) {
        // Passes true to fromPoints where PathRenderer passes false.
        Path2 polyPath = PathBuilder.fromPoints(ModelConverter.convertElements(points), true);
        FrameWriter.writeFrame((Container2)state.getSurface(), polyPath, state);
    }
}
