/*
 * Supplies the painter for the PainterOperation base by returning the state's combined matrix
 * directly; nothing new is built, so callers get exactly what getCombinedMatrix returns.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.paint.PainterOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class PaintSourceProvider extends PainterOperation {
    public PaintSourceProvider(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public TransformMatrix createPainter(GraphicsState state) {
        return state.getCombinedMatrix();
    }
}
