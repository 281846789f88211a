/*
 * Implements the stroke step by drawing the state's alternate clip path, when one is set, onto the
 * current surface. The Shading argument is not read; the only input is what getClipPathAlt
 * returns.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.paint.StrokeOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.PathFactory;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.records8.Shading;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class BlockRenderer extends StrokeOperation {
    public BlockRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void applyStroke(Shading shading, GraphicsState state) {
        final GraphicsPath shift = state.getClipPathAlt();
        // With no alternate clip path, nothing is normalized, converted or written.
        if (shift != null) {
            // Normalization runs first so that PathFactory converts the normalized figure, not the
            // raw one.
            shift.normalizeFigure();
            final Path2 paths = PathFactory.fromGraphicsPath(shift, false);
            FrameWriter.writeFrame((Container2) state.getSurface(), paths, state);
        }
    }
}
