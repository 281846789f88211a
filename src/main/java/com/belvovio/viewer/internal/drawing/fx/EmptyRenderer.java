/*
 * Flood-fill operation whose pixel step does nothing, so flood-fill records add nothing to the
 * surface.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.paint.FloodFillOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class EmptyRenderer extends FloodFillOperation {
    public EmptyRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Points and state are ignored.
     */
    @Override
    protected void applyToPixels(FloatPoint[] points, GraphicsState state) {
    }
}
