/*
 * Converts the Bezier control points given by PolyBezierCommand into one Path2 and writes it onto
 * the current surface with FrameWriter, passing the graphics state along.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.builders.PathBuilder;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.c.a.s.c.paint.PolyBezierCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class GlyphRenderer extends PolyBezierCommand {
    public GlyphRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void drawBeziers(IntPoint[] bezierPoints, GraphicsState state) {
        // The points go to PathBuilder.fromBeziers as given, and any grouping into segments
        // happens there.
        Path2 bezierPath = PathBuilder.fromBeziers(bezierPoints);
        FrameWriter.writeFrame((Container2)state.getSurface(), bezierPath, state);
    }
}
