/*
 * Per-walk state the offset walkers add to FitInfo: the flattened pen path, its per-subpath paths,
 * segments and closed flags, the offset distance, and the circle hit point.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathwalk;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.engine.graphics.vector.render.geometry.LineSegment;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;

import java.util.List;

class OffsetContext extends FitInfo {
    public VectorPath workPath;
    public List<VectorPath> paths;
    public List<List<LineSegment>> segmentGroups;
    public List<Boolean> closedFlags;
    public boolean reversed;
    public float offsetDistance;
    public PointF2 hitPoint;

    OffsetContext() {
        this.reversed = false;
        this.hitPoint = null;
    }
}
