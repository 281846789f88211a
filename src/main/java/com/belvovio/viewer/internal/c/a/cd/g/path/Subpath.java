/*
 * Subpath: a sequence of line, polygon and Bezier segments with a closed flag that
 * GraphicsPath.isClosed reports. Factories and add methods append segments in call order.
 * transform and copy pass the work down to each child through the MatrixVisitor and
 * ElementProvider interfaces. Visitors see visitStroke before the base class's accept and
 * finishStroke after it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

@MarkerAttribute
public class Subpath extends CompositeElement {
    private boolean closed;

    public boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean value) {
        this.closed = value;
    }

    /**
     * Uses a PolylineElement, unlike fromPointsClosed, which uses PolyLineSegment2; the closed
     * flag keeps its default of false.
     */
    public static Subpath fromPoints(Vector3[] points) {
        Subpath ss = new Subpath();
        ss.addPolygon(points);
        return ss;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        if (this.isVisible()) {
            visitor.visitStroke(this);
            super.accept(visitor);
            visitor.finishStroke(this);
        }
    }

    public static Subpath fromPointsClosed(Vector3[] points, boolean closed) {
        Subpath ss = new Subpath();
        ss.closed = closed;
        ss.addPolyline(points);
        return ss;
    }

    public static Subpath fromLine(Vector3 p1, Vector3 p2) {
        Subpath ss = new Subpath();
        ss.addLine(p1, p2);
        return ss;
    }

    public static Subpath fromBounds(FloatRectangle bounds) {
        Subpath ss = new Subpath();
        // Rectangle subpaths are always closed; the four corners are added in the order left-top,
        // right-top, right-bottom, left-bottom.
        ss.closed = true;
        ss.addRectangle(bounds);
        return ss;
    }

    public static Subpath fromCurvePoints(Vector3[] points) {
        Subpath ss = new Subpath();
        ss.closed = false;
        ss.addCurves(points);
        return ss;
    }

    public void addPolyline(Vector3[] points) {
        this.addChild(new PolyLineSegment2(points));
    }

    public void addLine(Vector3 p1, Vector3 p2) {
        PolyLineSegment2 pl = new PolyLineSegment2();
        ItemList<Vector3> lp = pl.getPoints();
        lp.addItem(p1);
        lp.addItem(p2);
        this.addChild(pl);
    }

    public final void addPolygon(Vector3[] points) {
        PolylineElement pp = new PolylineElement();
        for (Vector3 point : points) {
            pp.getPoints().addItem(point);
        }
        this.addChild(pp);
    }

    public void addRectangle(FloatRectangle bounds) {
        PolyLineSegment2 pp = new PolyLineSegment2();
        ItemList<Vector3> pi = pp.getPoints();
        pi.addItem(new Vector3(bounds.getLeft(), bounds.getTop()));
        pi.addItem(new Vector3(bounds.getRight(), bounds.getTop()));
        pi.addItem(new Vector3(bounds.getRight(), bounds.getBottom()));
        pi.addItem(new Vector3(bounds.getLeft(), bounds.getBottom()));
        this.addChild(pp);
    }

    public void addCurves(Vector3[] points) {
        // Consecutive cubic segments share an endpoint, so the index steps by 3. For example, 7
        // points give 2 segments (0–3 and 3–6), 6 points give 1, and points left over after the
        // last full segment are ignored.
        for (int i = 0, n = points.length; i < n - 3; i += 3) {
            this.addChild(new BezierSegment(points[i], points[i + 1], points[i + 2], points[i + 3]));
        }
    }

    public void addData(EllipticalArc bez) {
        // Adds one BezierSegment for each cubic the arc converts to, in order.
        for (CubicBezier s : bez.toBezierSegments()) {
            this.addChild(new BezierSegment(s));
        }
    }

    public void transform(Matrix2 m) {
        // Every child must implement MatrixVisitor, or the cast throws ClassCastException.
        for (int i = 0; i < this.getChildCount(); i++) {
            ((MatrixVisitor) this.getChild(i)).transform(m);
        }
    }

    /**
     * Every child must implement ElementProvider; each is replaced by its duplicate, and the
     * closed flag is carried over.
     */
    public Subpath copy() {
        Subpath p = new Subpath();
        p.closed = this.closed;
        for (int i = 0; i < getChildCount(); i++) {
            p.addChild(((ElementProvider) getChild(i)).duplicate());
        }
        return p;
    }
}
