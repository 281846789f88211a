/*
 * Draws an arc for an integer bounding rectangle. The bounds become a RectangleF2,
 * PathBuilder.fromArcOffset builds the arc path with the left and top offsets, and FrameWriter
 * writes it onto the current surface.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.builders.PathBuilder;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.paint.ArcCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class MoveRenderer extends ArcCommand {
    public MoveRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void drawArc(IntRect bounds, float left, float top, GraphicsState state) {
        // Converted with RectangleF2.fromRect rather than ModelConverter.fromBounds as in
        // LineRenderer.
        RectangleF2 rect = RectangleF2.fromRect(bounds);
        Path2 arcPath = PathBuilder.fromArcOffset(rect.copy(), left, top);
        FrameWriter.writeFrame((Container2)state.getSurface(), arcPath, state);
    }
}
