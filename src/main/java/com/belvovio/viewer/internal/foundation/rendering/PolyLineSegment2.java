/*
 * A polyline segment: an ordered list of points plus a colour, black unless given, visited as one
 * segment. The constructors copy the points they receive, except the List one, which keeps the
 * caller's list. transform and copy keep the number of points, and dispose empties and drops both
 * the list and the colour.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

@MarkerAttribute
public class PolyLineSegment2 extends ApsNode implements Visitable, Segment {
    private DrColor color = DrColor.BLACK;

    public PolyLineSegment2() {
    }

    public PolyLineSegment2(DrColor color) {
        this.color = color;
    }

    public PolyLineSegment2(PointF2 p1, PointF2 p2) {
        // points is already non-null here, because field initializers run before constructor
        // bodies even though the field is declared below.
        points.add(p1.copy());
        points.add(p2.copy());
    }

    public PolyLineSegment2(Point2D.Float p1, Point2D.Float p2) {
        this(PointF2.fromPoint2D(p1), PointF2.fromPoint2D(p2));
    }

    public PolyLineSegment2(PointF2 p1, PointF2 p2, DrColor color) {
        this(p1.copy(), p2.copy());
        this.color = color;
    }

    public PolyLineSegment2(Point2D.Float p1, Point2D.Float p2, DrColor color) {
        this(PointF2.fromPoint2D(p1), PointF2.fromPoint2D(p2), color);
    }

    public PolyLineSegment2(float[] coords) {
        // Values are read in x, y pairs, and an odd trailing value is ignored; 5 floats give 2
        // points.
        int numberOfPoints = coords.length / 2;
        for (int i = 0; i < numberOfPoints; i++) {
            points.add(new PointF2(coords[i * 2], coords[i * 2 + 1]));
        }
    }

    public PolyLineSegment2(float[] x, DrColor color) {
        this(x);
        this.color = color;
    }

    public PolyLineSegment2(PointF2[] x) {
        for (PointF2 point : x) {
            points.add(point.copy());
        }
    }

    public PolyLineSegment2(List<PointF2> points) {
        // Nothing is copied, so later changes to the caller's list show up here and the other way
        // round.
        this.points = points;
    }

    public PolyLineSegment2(PointF2[] x, DrColor color) {
        this(x);
        this.color = color;
    }

    private List<PointF2> points = new ArrayList<>();

    public List<PointF2> getPoints() {
        return points;
    }

    @Override
    public void accept(RenderVisitor visitor) {
        visitor.visitPolyLineSegment(this);
    }

    @Override
    public void accept(ApsGraphicsRenderer visitor) {
        visitor.visitPolyLineSegment(this);
    }

    @Override
    public ApsNode findChildren(RuntimeType nodeType) {
        // Returns itself whatever type is asked for.
        return this;
    }

    public void transform(Matrix2 matrix) {
        // The points are transformed in a copied array and then written back by index, so the list
        // keeps its size and order.
        PointF2[] transformed = new PointF2[points.size()];
        for (int i = 0; i < points.size(); i++) {
            transformed[i] = points.get(i).copy();
        }
        matrix.transformPoints(transformed);
        for (int i = 0; i < transformed.length; i++) {
            points.set(i, transformed[i].copy());
        }
    }

    public ApsNode copy() {
        // The copy shares the colour reference but gets new point objects.
        PolyLineSegment2 polyLine = new PolyLineSegment2(color);
        for (int i = 0; i < points.size(); i++) {
            PointF2 p = points.get(i).copy();
            polyLine.points.add(new PointF2(p.getX(), p.getY()));
        }
        return polyLine;
    }

    public DrColor getColor() {
        return this.color;
    }

    @Override
    void dispose() {
        // Returns at once if mIsDisposed is already set.
        if (mIsDisposed) {
            return;
        }
        if (points != null) {
            points.clear();
        }
        // After this, getPoints returns null, so the segment must not be used again.
        points = null;
        // Release reference
        color = null;
        super.dispose();
    }
}
