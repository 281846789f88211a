/*
 * Draws a point array: the integer points are converted with ModelConverter, built into a Path2
 * and written onto the current surface through FrameWriter.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.builders.PathBuilder;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.c.a.s.c.paint.PointArrayOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class PathRenderer extends PointArrayOperation {
    public PathRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void applyPoints(IntPoint[] items, GraphicsState state) {
        // Passes false to fromPoints, whereas StrokeRenderer passes true for the same conversion.
        Path2 path = PathBuilder.fromPoints(ModelConverter.convertElements(items), false);
        FrameWriter.writeFrame((Container2) state.getSurface(), path, state);
    }
}
