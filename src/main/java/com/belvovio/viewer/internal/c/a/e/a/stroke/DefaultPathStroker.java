/*
 * Starts every piece of a path afresh: applyStroke always calls emitSegment, so each piece's
 * outline opens with a move at the current point and no join points are set; subclasses only
 * supply apply().
 */
package com.belvovio.viewer.internal.c.a.e.a.stroke;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.imaging.drawing.vector.engine.outline.StrokeElement;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.MarginBox;

public abstract class DefaultPathStroker extends PathStrokerBase {

    public DefaultPathStroker(com.belvovio.viewer.internal.imaging.drawing.vector.engine.outline.StrokeBuilder output) {
        super(output);
    }
    @Override
    protected void applyStroke(StrokeElement element, FloatPoint curveVec, MarginBox segment) {
        this.emitSegment(element, curveVec, segment);
    }
}
