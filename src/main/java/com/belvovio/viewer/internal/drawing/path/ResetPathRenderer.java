/*
 * On closePath3, drops the subpath's start and end state instead of drawing a closing segment.
 * Directions return to the unit x axis as in moveTo, each figure's start and end boxes are reset,
 * and pending output is flushed.
 */
package com.belvovio.viewer.internal.drawing.path;

import com.belvovio.viewer.internal.common.engine.graphics.drawing.stroke.PathContext;
import com.belvovio.viewer.internal.common.engine.graphics.drawing.stroke.PathFigure2;

public class ResetPathRenderer extends DelegatingPathRenderer {
    public ResetPathRenderer(PathContext context) {
        super(context);
    }

    @Override
    public void closePath3() {
        this.state.startDirection.setX(1.0f);
        this.state.startDirection.setY(0.0f);
        this.state.previousDirection.setX(1.0f);
        this.state.previousDirection.setY(0.0f);
        for (PathFigure2 variableWidthPathFigure : this.figures){
            variableWidthPathFigure.startBox.reset();
            variableWidthPathFigure.endBox.reset();
        }
        this.flush();
    }
}
