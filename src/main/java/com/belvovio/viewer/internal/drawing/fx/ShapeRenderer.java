/*
 * Draws the rectangle given by RectCommand, building the path with Path2.fromShape instead of
 * PathBuilder and writing it onto the current surface through FrameWriter.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.paint.RectCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class ShapeRenderer extends RectCommand {
    public ShapeRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void drawRect(IntRect bounds, GraphicsState state) {
        // Same conversion as RectRenderer; only the path factory differs.
        RectangleF2 rect = RectangleF2.fromRect(bounds);
        Path2 shapePath = Path2.fromShape(rect.copy());
        FrameWriter.writeFrame((Container2)state.getSurface(), shapePath, state);
    }
}
