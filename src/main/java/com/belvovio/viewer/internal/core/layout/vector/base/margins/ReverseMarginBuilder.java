/*
 * Finds a path's end direction by replaying its reversed commands into itself as a path sink. The
 * first line, quad or curve command of the reversed path supplies a start tangent. That tangent is
 * negated and stored as the target, replay stops, and the alignment computes margin data from it.
 */
package com.belvovio.viewer.internal.core.layout.vector.base.margins;

import com.belvovio.viewer.internal.pathalignment.PathAlignment;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathCommand;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathContext;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.rendering.paths2.PathSink;

import java.util.Iterator;

public class ReverseMarginBuilder implements PathSink {
    private PathAlignment shape;
    private VectorCalculator geometry;
    private FloatPoint current;
    private FloatPoint target;

    public ReverseMarginBuilder(PathAlignment shape) {
        this.shape = shape;
        this.geometry = new VectorCalculator();
    }

    /**
     * Fields are reset on each call. A null result means the reversed path held no line, quad or
     * curve command.
     */
    public MarginData build(PathContext ps) {
        current = new FloatPoint(0, 0);
        target = null;
        Iterator iterator = ps.reverse().commandIterator();
        while (iterator.hasNext()) {
            ((PathCommand) iterator.next()).applyTo(this);
            if (target != null) break;
        }
        if (target == null) return null;
        return MarginData.create(shape, current, target);
    }

    @Override
    public void moveTo(float x, float y) {
        current.setX(x);
        current.setY(y);
    }

    @Override
    public void lineTo(float x1, float y1) {
        float[] ds = geometry.computeDeltas(current.getX(), current.getY(), x1, y1);
        // For a reversed segment from (4,5) to (1,1), the deltas are (-3,-4), so the target is
        // (3,4).
        target = new FloatPoint(-ds[0], -ds[1]);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        float[] ds = geometry.computeDeltas(current.getX(), current.getY(), x1, y1, x2, y2);
        target = new FloatPoint(-ds[0], -ds[1]);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        float[] ds = geometry.computeDeltas(current.getX(), current.getY(), x1, y1, x2, y2, x3, y3);
        target = new FloatPoint(-ds[0], -ds[1]);
    }

    @Override
    public void closePath() {
    }

    @Override
    public void end() {
    }
}
