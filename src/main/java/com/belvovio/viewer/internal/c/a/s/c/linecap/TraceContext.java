package com.belvovio.viewer.internal.c.a.s.c.linecap;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.geometry.LineSegment;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

import java.util.List;

/**
 * Trace context—holds the working path, its edge lists and derived trace state.
 */
class TraceContext extends DiagonalPaintContext {
    // Initializer data
    public GraphicsPath workingPath;       // deep-cloned + flattened prototype
    /**
     * Each collected sub-path is kept here.
     */
    public List<GraphicsPath> paths;        // sub-paths collected from the working path
    /**
     * There is one edge list per group, and startFlags is index-aligned with it.
     */
    public List<List<LineSegment>> edgeLists;     // continuous edge group
    public List<Boolean> startFlags;      // per-group start open flag

    // Derived state
    public boolean startsOpen = false;
    /**
     * buildContext() sets this to either the safe scale or twice the safe scale.
     */
    public float offsetScale;       // offset step size
    /**
     * This stays null until a crossing is found. Once non-null, emitPoint() snaps toward it.
     */
    public FloatPoint intersection = null;  // threshold-circle crossing found by intersectDistance
}
