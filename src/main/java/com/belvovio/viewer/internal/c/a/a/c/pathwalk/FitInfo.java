/*
 * Mutable per-walk state shared between a walker and its segment handlers: segment coefficients,
 * the start and current points, the tolerance, the output path, the resulting direction and pen,
 * and the done flag.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathwalk;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.FillStrokePath;
import com.belvovio.viewer.internal.graphics.path.GraphicsPath;

/**
 * Contains information about the current fitter state
 */
class FitInfo {
    float[] coefficients;
    float startX = 0, startY = 0; // start point
    float endX = 0, endY = 0; // end point
    float tolerance;
    float bound;
    PointF2 result;
    GraphicsPath path = new GraphicsPath();
    FillStrokePath resultPath = null;

    public boolean done = false;
}
