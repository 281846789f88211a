/*
 * Draws the bounds given by BoundsOperation as a rectangle path. The bounds are converted with
 * RectangleF2.fromRect, built with PathBuilder.fromRect and written onto the current surface by
 * FrameWriter.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.builders.PathBuilder;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.paint.BoundsOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class RectRenderer extends BoundsOperation {
    public RectRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void applyBounds(IntRect bounds, GraphicsState state) {
        // No offset is applied, unlike LineRenderer and PointRenderer.
        RectangleF2 rect = RectangleF2.fromRect(bounds);
        Path2 rectPath = PathBuilder.fromRect(rect.copy());
        FrameWriter.writeFrame((Container2) state.getSurface(), rectPath, state);
    }
}
