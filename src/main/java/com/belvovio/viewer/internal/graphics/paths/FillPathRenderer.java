/*
 * Ends a fill pass by resetting the shared start and end directions to the unit x vector (1,0) and
 * resetting each figure's left and right edge boxes, then calls finish to complete the output.
 */
package com.belvovio.viewer.internal.graphics.paths;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.outline.Figure;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.outline.PathContext;

public class FillPathRenderer
        extends PathFigureRenderer {
    public FillPathRenderer(PathContext renderer) {
        super(renderer);
    }

    @Override
    public void renderFigures() {
        // Both directions go back to the same (1,0) default that moveTo uses, so the next path
        // starts with no leftover tangent.
        this.state.startDirection.setX(1.0f);
        this.state.startDirection.setY(0.0f);
        this.state.endDirection.setX(1.0f);
        this.state.endDirection.setY(0.0f);
        for (Figure figure : this.figures) {
            figure.leftEdge.reset();
            figure.rightEdge.reset();
        }
        this.finish();
    }
}
