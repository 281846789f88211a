/*
 * Base for renderers with no joins between segments: strokeEdge only calls layoutEdge, which
 * starts a new subpath at the lead offset and records the start direction and box. Subclasses
 * supply closePath3.
 */
package com.belvovio.viewer.internal.drawing.path;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.BoundingBox;
import com.belvovio.viewer.internal.common.engine.graphics.drawing.stroke.PathContext;
import com.belvovio.viewer.internal.common.engine.graphics.drawing.stroke.PathFigure2;

public abstract class DelegatingPathRenderer extends BasePathRenderer {
    public DelegatingPathRenderer(PathContext context) {
        super(context);
    }

    @Override
    protected void strokeEdge(PathFigure2 variableWidthPathFigure, FloatPoint floatPoint, BoundingBox boundingBox) {
        layoutEdge(variableWidthPathFigure, floatPoint, boundingBox);
    }
}
