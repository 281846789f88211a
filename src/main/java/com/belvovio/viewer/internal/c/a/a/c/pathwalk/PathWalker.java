/*
 * Contract for walkers that turn a GraphicsPath into a Result carrying the rewritten items, a pen,
 * the start point and a direction.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathwalk;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.FillStrokePath;
import com.belvovio.viewer.internal.graphics.path.GraphicsPath;

public interface PathWalker {
    Result walk(GraphicsPath input);

    class Result {
        public GraphicsPath segments;
        public FillStrokePath pen;
        public PointF2 startPoint;
        public PointF2 direction;
    }
}
