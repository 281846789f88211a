/*
 * Draws an integer rectangle shifted by an offset. The rectangle is converted to float bounds,
 * made into an offset path and written onto the current surface through FrameWriter.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.builders.PathBuilder;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.c.a.s.c.paint.OffsetRectCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class LineRenderer extends OffsetRectCommand {
    public LineRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void drawRectAt(IntRect rect, float x, float y, GraphicsState state) {
        // Uses ModelConverter.fromBounds, whereas MoveRenderer converts with RectangleF2.fromRect.
        RectangleF2 converted = ModelConverter.fromBounds(rect.copy());
        // x and y are applied by PathBuilder.fromRectOffset, not by changing the rectangle first.
        Path2 p = PathBuilder.fromRectOffset(converted.copy(), x, y);
        FrameWriter.writeFrame((Container2) state.getSurface(), p, state);
    }
}
