/*
 * Builds path containers whose children are Polyline2 or BezierGeometry pieces. Each static
 * factory creates an empty node, sets the closed flag and passes its input to one of the add
 * methods, which append new children. Visiting brackets the children between visitImageEnter and
 * visitImageExit. copy and transformChildren walk the children in order.
 */
package com.belvovio.viewer.internal.shapes4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.paint4.Fill;

/// <summary>
/// Container item that represents a path.
/// </summary>
@CalendarMarker
public class PathNode extends CompositeNode {
    private boolean closed;

    public PathNode()
    {
    }

    /// <summary>
    /// Gets or sets a value indicating whether the path is closed.
    /// </summary>
    public boolean isClosed() { return this.closed; }
    public void setClosed(boolean value) { this.closed = value; }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visitImageEnter(this);
        super.accept(visitor);
        visitor.visitImageExit(this);
    }

    public static PathNode fromPoints(FloatPoint[] points, boolean closed) {
        PathNode item = new PathNode();
        item.setClosed(closed);
        item.appendPolyline(points);
        return item;
    }

    public static PathNode fromLine(FloatPoint start, FloatPoint end) {
        PathNode item = new PathNode();
        item.addLine(start.copy(), end.copy());
        return item;
    }

    public static PathNode fromBounds(FloatRectangle r) {
        PathNode item = new PathNode();
        item.setClosed(true);
        item.addRect(r.copy());
        return item;
    }

    public static PathNode fromOpenPoints(FloatPoint[] points) {
        PathNode item = new PathNode();
        item.setClosed(false);
        item.addCurves(points);
        return item;
    }

    public void appendPolyline(FloatPoint[] points) {
        Polyline2 bp = new Polyline2(points);
        this.addChild(bp);
    }

    public  void addLine(FloatPoint start, FloatPoint end) {
        Polyline2 bp = new Polyline2();
        bp.getPoints().add(start.copy());
        bp.getPoints().add(end.copy());
        this.addChild(bp);
    }

    public  void addRect(FloatRectangle r) {

        Polyline2 bp = new Polyline2();
        // addRect never sets the closed flag itself; only fromBounds marks the resulting path as
        // closed.
        bp.getPoints().add(new FloatPoint(r.getLeft(), r.getTop()));
        bp.getPoints().add(new FloatPoint(r.getRight(), r.getTop()));
        bp.getPoints().add(new FloatPoint(r.getRight(), r.getBottom()));
        bp.getPoints().add(new FloatPoint(r.getLeft(), r.getBottom()));

        this.addChild(bp);
    }

    public void addCurves(FloatPoint[] points){
        int pointCount = points.length;

        //First curve requires 4 points to construct
        for (int i = 0; i < pointCount - 3; i += 3) {
            // Consecutive curves share an end point. With 7 points, i takes 0 and 3, giving curves
            // over points 0-3 and 3-6. Points after the last full group of three are ignored, and
            // fewer than 4 points add no curve at all.
            BezierGeometry bg = new BezierGeometry(points[i].copy(),
                    points[i + 1].copy(),
                    points[i + 2].copy(),
                    points[i + 3].copy());
            addChild(bg);
        }
    }

    public void addOutline(ArcPath outline) {
        for (BezierSegment bezierSegment : outline.toBezierSegments()) {
            BezierGeometry bg = new BezierGeometry(bezierSegment.copy());
            this.addChild(bg);
        }
    }

    public void transformChildren(Fill matrix) {
        for (int i = 0; i < this.getChildCount(); i++) {
            ((StyleVisitor)this.getChild(i)).applyMatrix(matrix);
        }
    }

    public PathNode copy() {
        PathNode pi = new PathNode();
        pi.closed = this.closed;
        for (int i = 0; i < this.getChildCount(); i++) {
            // Each child is duplicated through getRenderer, which for a Polyline2 returns a new
            // polyline with its own points; every child must implement Geometry for this cast to
            // succeed.
            pi.addChild(((Geometry)this.getChild(i)).getRenderer());
        }
        return pi;
    }


}
