/*
 * Draws one straight segment from a point held in the graphics state to the given destination,
 * building a two-point Path2 directly without PathFactory.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.c.a.s.c.paint.LineToCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class LinePairRenderer extends LineToCommand {
    public LinePairRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void drawLineTo(IntPoint destination, GraphicsState state) {
        // The start point is state.getDashPattern() and the end point is destination; both are
        // converted to FloatPoint and copied before Path2.fromPoints. The state's point is not
        // updated here.
        Path2 paths = Path2.fromPoints(IntPoint.toFloatPoint(state.getDashPattern()).copy(), IntPoint.toFloatPoint(destination).copy());
        FrameWriter.writeFrame((Container2) state.getSurface(), paths, state);
    }
}
