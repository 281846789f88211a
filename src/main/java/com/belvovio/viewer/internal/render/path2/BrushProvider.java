/*
 * Supplies a painter's transform by reading the current matrix of the drawing surface kept in the
 * graphics state.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.PainterOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class BrushProvider extends PainterOperation {
    public BrushProvider(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * The surface must be a Graphics2, otherwise the cast throws ClassCastException.
     */
    @Override
    public TransformMatrix createPainter(GraphicsState state) {
        return ((Graphics2) state.getSurface()).getMatrix();
    }
}
