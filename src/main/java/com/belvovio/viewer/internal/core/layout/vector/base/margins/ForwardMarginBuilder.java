/*
 * Finds the direction in which a path starts and turns it into margin data. The builder acts as a
 * path sink that build replays the path's commands into. moveTo records the current point, and the
 * first line, quad or curve command stores its start tangent as the target, which ends the replay.
 * The alignment then computes offsets from that target.
 */
package com.belvovio.viewer.internal.core.layout.vector.base.margins;

import com.belvovio.viewer.internal.pathalignment.PathAlignment;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathCommand;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathContext;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.rendering.paths2.PathSink;

import java.util.Iterator;

public class ForwardMarginBuilder implements PathSink {
    private final PathAlignment shape;
    private final VectorCalculator geometry;
    private FloatPoint current;
    private FloatPoint target;

    public ForwardMarginBuilder(PathAlignment shape) {
        this.shape = shape;
        this.geometry = new VectorCalculator();
    }

    /**
     * Fields are reset on each call, so one builder can be reused. The result is null when the
     * path has no line, quad or curve command, for example a path made only of moves.
     */
    public MarginData build(PathContext ps) {
        current = new FloatPoint(0, 0);
        target = null;
        Iterator iterator = ps.commandIterator();
        while (iterator.hasNext()) {
            ((PathCommand) iterator.next()).applyTo(this);
            if (target != null) break;
        }
        if (target == null) return null;
        return MarginData.create(shape, current, target);
    }

    @Override public void moveTo(float x, float y) {
        current.setX(x);
        current.setY(y);
    }

    @Override public void lineTo(float x1, float y1) {
        float[] ds = geometry.computeDeltas(current.getX(), current.getY(), x1, y1);
        // Only the start delta is kept, so for a line from (1,1) to (4,5) the target becomes
        // (3,4).
        target = new FloatPoint(ds[0], ds[1]);
    }

    @Override public void quadTo(float x1, float y1, float x2, float y2) {
        float[] ds = geometry.computeDeltas(current.getX(), current.getY(), x1, y1, x2, y2);
        target = new FloatPoint(ds[0], ds[1]);
    }

    @Override public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        float[] ds = geometry.computeDeltas(current.getX(), current.getY(), x1, y1, x2, y2, x3, y3);
        target = new FloatPoint(ds[0], ds[1]);
    }

    @Override public void closePath() {
    }

    @Override public void end() {
    }
}
