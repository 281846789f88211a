/*
 * Open polyline made of an ordered point list and a line colour, which is Black unless a colour
 * constructor sets it. It can transform its points in place, give a deep copy of its points, and
 * grow a bounding box. It optionally bakes the bounding transform into its points. Visitors
 * receive it through visitImage.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

@MarkerAttribute
public class PolyLineSegment2 extends Element2 implements ElementProvider, MatrixVisitor {
    private Color2 lineStyle = Color2.Black;
    private ItemList<Vector3> points = new ItemList<Vector3>();

    public PolyLineSegment2() {
    }

    public PolyLineSegment2(Color2 lineStyle) {
        this.lineStyle = lineStyle;
    }

    public PolyLineSegment2(Vector3 from, Vector3 to) {
        this.points.addItem(from);
        this.points.addItem(to);
    }

    /**
     * Reads values as x,y pairs; with an odd length the last value is dropped, for example 5
     * values give 2 points.
     */
    public PolyLineSegment2(float[] points) {
        int length = (points.length / 2);

        for (int i = 0; i < length; i++) {
            this.points.addItem(new Vector3(points[(i * 2)], points[(i * 2) + 1]));
        }

    }

    public PolyLineSegment2(Vector3[] points) {
        for (Vector3 point : points) {
            this.points.addItem(point);
        }
    }

    public PolyLineSegment2(ItemList<Vector3> points) {
        // The given list is kept as the backing list, so the caller's later changes to it show up
        // in this segment.
        this.points = points;
    }

    public PolyLineSegment2(Vector3[] points, Color2 lineStyle) {
        this(points);
        this.lineStyle = lineStyle;
    }

    public ItemList<Vector3> getPoints() {
        return this.points;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        if (this.isVisible()) {
            visitor.visitImage(this);
        }
    }

    @Override
    public void transform(Matrix2 m) {
        Vector3[] vectorPath = new Vector3[this.points.size()];
        for (int i = 0; i < this.points.size(); i++) {
            vectorPath[i] = this.points.get_Item(i);
        }
        m.transformPoints(vectorPath);
        for (int i = 0; i < vectorPath.length; i++) {
            points.set_Item(i, vectorPath[i]);
        }
    }

    @Override
    public Element2 duplicate() {
        PolyLineSegment2 ps = new PolyLineSegment2(this.lineStyle);
        for (int i = 0; i < this.points.size(); i++) {
            Vector3 p = this.points.get_Item(i);
            ps.points.addItem(new Vector3(p.getX(), p.getY()));
        }

        return ps;
    }

    public Color2 getLineStyle() {
        return this.lineStyle;
    }

    @Override
    public void expandBounds(Vector3[] min, Vector3[] max, Matrix2 transform, boolean apply) {
        super.expandBounds(min, max, transform, false);
        Matrix2 m = transform;
        if (m == null) {
            m = new Matrix2();
        }
        for (int i = 0; i < this.getPoints().size(); i++) {
            Vector3 p = m.transformPoint((Vector3) this.getPoints().get_Item(i));
            min[0].setX(MathOps.min(min[0].getX(), p.getX()));
            min[0].setY(MathOps.min(min[0].getY(), p.getY()));
            max[0].setX(MathOps.max(max[0].getX(), p.getX()));
            max[0].setY(MathOps.max(max[0].getY(), p.getY()));
            if (apply) {
                this.getPoints().set_Item(i, p);
            }
        }
    }

    @Override
    public String toString() {
        return Strings.format("ApsPolyLineSegement LineColor = \"{0}\", Points = \"{1}\"",
            new Object[]{this.getLineStyle(), pointsToString(this.getPoints().toArray(new Vector3[0]))});

    }

    /**
     * Joins the points with ";" after each one; null input gives an empty string.
     */
    private static String pointsToString(Vector3[] points) {
        String pointString = Strings.EMPTY_STRING;
        if (points == null) {
            return pointString;
        }

        for (Vector3 position : points) {
            pointString = Strings.concat(pointString, (position + ";"));
        }

        // remove last ;
        if (pointString.length() > 1) {
            pointString = Strings.substring(pointString, (pointString.length() - 1));
        }

        return pointString;
    }
}
