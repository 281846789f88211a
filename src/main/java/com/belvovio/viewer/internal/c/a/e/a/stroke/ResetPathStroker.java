/*
 * apply() ends a subpath without closing it: both directions return to (1, 0), every element's
 * start and last offsets are reset, and the builder is flushed, so the next subpath carries no
 * join state over.
 */
package com.belvovio.viewer.internal.c.a.e.a.stroke;

import com.belvovio.viewer.internal.imaging.drawing.vector.engine.outline.StrokeElement;

public class ResetPathStroker extends DefaultPathStroker {

    public ResetPathStroker(com.belvovio.viewer.internal.imaging.drawing.vector.engine.outline.StrokeBuilder output) {
        super(output);
    }

    @Override
    public void apply() {
        this.state.startDirection.setX(1.0f);
        this.state.startDirection.setY(0.0f);
        this.state.lastDirection.setX(1.0f);
        this.state.lastDirection.setY(0.0f);
        for (StrokeElement element : this.elements) {
            element.startOffset.reset();
            element.lastOffset.reset();
        }
        this.flush();
    }

}
