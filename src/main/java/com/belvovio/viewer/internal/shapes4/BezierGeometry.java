/*
 * Holds one cubic Bezier segment as a scene node, plus a fill-rule flag. Each constructor and
 * setter copies point values into the node's own segment, so the caller's objects are never shared
 * with it. Visitors reach the node through visitCurve. applyMatrix rewrites the four points in
 * place, and getRenderer returns an independent node with equal points and the same fill rule.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.paint4.Fill;
import com.belvovio.viewer.internal.paint4.OperandFlags;

public class BezierGeometry extends Node2
        implements Renderable, StyleVisitor {

    private BezierSegment segment = new BezierSegment();
    private OperandFlags fillRule = OperandFlags.Default;

    public BezierGeometry() {
    }

    /**
     * Copies the given segment's points into the segment created by the field initializer; the
     * fill rule stays Default.
     */
    public BezierGeometry(BezierSegment segment) {
        segment.copyTo(this.segment);
    }

    public BezierGeometry(BezierSegment segment, OperandFlags fillRule) {
        // Delegates to the one-segment constructor, which copies again, so neither the argument
        // nor this temporary copy is held.
        this(segment.copy());
        this.fillRule = fillRule;
    }

    public BezierGeometry(FloatPoint start, FloatPoint control1, FloatPoint control2, FloatPoint end) {
        // Replaces the initializer's segment with a fresh one before the four points are copied
        // into it.
        this.segment = new BezierSegment();
        this.segment.copyStart(start.copy());
        this.segment.copyControl1(control1.copy());
        this.segment.copyControl2(control2.copy());
        this.segment.copyEnd(end.copy());
    }

    public BezierGeometry(FloatPoint start, FloatPoint quadraticControl, FloatPoint end) {
        // The three-point form is a quadratic curve; BezierSegment's constructor raises it to an
        // equivalent cubic with two derived control points.
        this.segment = new BezierSegment(start.copy(), quadraticControl.copy(), end.copy());
    }

    /**
     * Returns the live segment, not a copy, so changes made through it alter this node directly.
     */
    public BezierSegment getSegment() {
        return this.segment;
    }

    public void setSegment(BezierSegment value) {
        // Writes value's points into the existing segment, so references previously returned by
        // getSegment keep tracking this node.
        value.copyTo(this.segment);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visitCurve(this);
    }

    @Override
    public void applyMatrix(Fill matrix) {
        // The order start, control1, control2, end must match the order of the write-back below,
        // or points would be swapped.
        FloatPoint[] points = new FloatPoint[4];
        points[0] = this.segment.getStart().copy();
        points[1] = this.segment.getControl1().copy();
        points[2] = this.segment.getControl2().copy();
        points[3] = this.segment.getEnd().copy();
        // Transforms all four points in one call on copies, and only then writes them back into
        // the segment.
        matrix.transformPoints(points);
        this.segment.copyStart(points[0].copy());
        this.segment.copyControl1(points[1].copy());
        this.segment.copyControl2(points[2].copy());
        this.segment.copyEnd(points[3].copy());
    }

    @Override
    public Node2 getRenderer() {
        BezierSegment seg = new BezierSegment();
        seg.copyStart(new FloatPoint(this.segment.getStart().getX(),
                this.segment.getStart().getY()));
        seg.copyEnd(new FloatPoint(this.segment.getEnd().getX(),
                this.segment.getEnd().getY()));
        seg.copyControl1(new FloatPoint(this.segment.getControl1().getX(),
                this.segment.getControl1().getY()));
        seg.copyControl2(new FloatPoint(this.segment.getControl2().getX(),
                this.segment.getControl2().getY()));
        // The copy is built from plain x/y values, so the returned node shares no point objects
        // with this one.
        BezierGeometry c = new BezierGeometry(seg.copy(), this.fillRule);
        seg.copyTo(c.segment);
        return c;
    }
}
