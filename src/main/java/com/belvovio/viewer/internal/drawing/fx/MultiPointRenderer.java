/*
 * Draws a clip group as a set of rectangles. The colour matrix reports its bounds under the
 * state's combined matrix, and each rectangle becomes one child of a single Path2 that is written
 * to the surface in one frame. beginGroup returns false, leaving the handling of that result to
 * the ClipGroupCommand base.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.PathGeometry2;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.paint.ClipGroupCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class MultiPointRenderer extends ClipGroupCommand {
    public MultiPointRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected boolean beginGroup(ColorMatrix2 colorMatrix, GraphicsState state) {
        return false;
    }

    @Override
    protected void drawGroup(TransformablePaint colors, ColorMatrix2 colorMatrix, GraphicsState state) {
        // All rectangles share one path, so there is one writeFrame call per group; an empty
        // bounds array still writes an empty path.
        Path2 paths = new Path2();
        RectangleF2[] rectangles = colorMatrix.boundsOf(state.getCombinedMatrix());
        for (int index = 0; index < rectangles.length; index++) {
            // Each rectangle is copied before PathGeometry2 wraps it; the colors argument is not
            // read.
            paths.addChild(PathGeometry2.fromRectangle(rectangles[index].copy()));
        }
        FrameWriter.writeFrame((Container2) state.getSurface(), paths, state);
    }
}
