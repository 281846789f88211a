/*
 * Holds the state for one path: a target and transform fixed at construction, its own left and
 * right edge lists, start and end segment containers, and mutable paint and point fields that
 * start null.
 */
package com.belvovio.viewer.internal.c.a.s.c.curve;

import com.belvovio.viewer.internal.c.a.s.c.edges.EdgeList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.offset.Join;
import com.belvovio.viewer.internal.c.a.s.c.paint.fill.Paint;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends.PaintLayers;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.SegmentContainer;

public class PathContext {
    public final PaintLayers target;
    public final Join transform;
    public final EdgeList leftEdges;
    public final EdgeList rightEdges;
    public final SegmentContainer startPoint;
    public final SegmentContainer endPoint;
    public Paint startPaint;
    public Paint endPaint;
    public FloatPoint clipPath;
    public FloatPoint strokeStart;
    public FloatPoint strokeEnd;
    public FloatPoint strokeJoin;

    /**
     * The four containers are created anew here and the fields are final, so two contexts never
     * share edge or segment state.
     */
    public PathContext(PaintLayers target, Join transform) {
        this.leftEdges = new EdgeList();
        this.rightEdges = new EdgeList();
        this.startPoint = new SegmentContainer();
        this.endPoint = new SegmentContainer();
        this.target = target;
        this.transform = transform;
    }
}
