/*
 * Finds where and in which direction a path's end margin is laid out by replaying the items from
 * toAbsolute into itself as a PathSink. compute resets the state, and each item's emit calls back
 * moveTo, which moves the start point, or a drawing call, which sets the direction to that
 * segment's start tangent, reversed. Iteration stops at the first direction found, and the point
 * and direction go to MarginData.create.
 */
package com.belvovio.viewer.internal.core.awt.graphics.internal.margins;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.lineend.Alignment;
import com.belvovio.viewer.internal.c.a.i.internal.path2.PathItem;
import com.belvovio.viewer.internal.c.a.i.internal.path2.PathItemList;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathSink;

import java.util.Iterator;

public class EndMarginVisitor implements PathSink {
    private Alignment alignment;
    private SegmentVectorCalculator calculator;
    private FloatPoint start;
    private FloatPoint direction;

    public EndMarginVisitor(Alignment alignment) {
        this.alignment = alignment;
        this.calculator = new SegmentVectorCalculator();
    }

    /**
     * Returns null when no item draws a segment, for example a list of only moves and closes.
     */
    public MarginData compute(PathItemList items) {
        // A new point is needed on each call because MarginData.create keeps this very object as
        // the origin; reusing one would let a later moveTo shift an earlier result.
        this.start = new FloatPoint(0.0F, 0.0F);
        this.direction = null;

        // stops at the first segment that yields a direction
        Iterator iterator = items.toAbsolute().iterator();
        while (iterator.hasNext()) {
            PathItem item = (PathItem)iterator.next();
            item.emit(this);
            if (this.direction != null) {
                break;
            }
        }

        return this.direction == null ? null : MarginData.create(this.alignment, this.start, this.direction);
    }

    @Override
    public void moveTo(float x, float y) {
        this.start.setX(x);
        this.start.setY(y);
    }

    @Override
    public void lineTo(float x, float y) {
        float[] vectors = this.calculator.computeLine(this.start.getX(), this.start.getY(), x, y);
        // Only the start vector is used, negated: a line from (0, 0) to (3, 4) gives {3, 4, 3, 4},
        // so the direction is (-3, -4).
        this.direction = new FloatPoint(-vectors[0], -vectors[1]);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        float[] vectors = this.calculator.computeQuadratic(this.start.getX(), this.start.getY(), x1, y1, x2, y2);
        this.direction = new FloatPoint(-vectors[0], -vectors[1]);
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        float[] vectors = this.calculator.computeCubic(this.start.getX(), this.start.getY(), x1, y1, x2, y2, x3, y3);
        this.direction = new FloatPoint(-vectors[0], -vectors[1]);
    }

    @Override
    public void close() {
    }

    @Override
    public void finish() {
    }
}
