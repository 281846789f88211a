/*
 * Turns a control-point spec into a polyline that approximates a Bezier curve. `build` first
 * collects the control points through `extractPoints`. For a closed spec, the first point is
 * appended again at the end. `build` then samples the curve at evenly spaced parameters with
 * `bezierPoint` and joins the samples with edges. The result holds only straight edges and no real
 * curve primitive.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.ifc.entities.GeometrySpec;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ValueList;
import com.belvovio.viewer.internal.c.a.cd.ifc.primitives.Edge;
import com.belvovio.viewer.internal.c.a.cd.ifc.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.ifc.primitives.Vector3;
import com.belvovio.viewer.internal.c.a.cd.ifc.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class BezierConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity entity) {
        GeometrySpec control = (GeometrySpec) entity;
        ItemList<Face> edges = new ItemList<>();
        // The list needs at least one point, because element 0 seeds the first edge and the last
        // element closes the polyline.
        ItemList<Vector3> points = extractPoints(control);
        Vector3 start = points.get_Item(0);
        // The step is 1/(3·count), so the number of samples grows with the number of control
        // points. With 4 points the step is 1/12, giving about 12 samples below t = 1. At i = 0
        // the curve point equals the first control point.
        for (double i = 0; i < 1; i += (1.0 / (points.size() * 3))) {
            Vector3 end = bezierPoint(points, i);
            edges.addItem(new Edge(start, end));
            // Holding a copy of `end` as the next start keeps consecutive edges from sharing one
            // `Vector3` instance.
            start = new Vector3(end.getX(), end.getY(), end.getZ());
        }
        // The loop stops before t reaches 1. This final edge ends exactly on the last control
        // point, so the polyline meets the curve's true endpoint despite floating-point step
        // drift.
        edges.addItem(new Edge(start, points.get_Item(points.size() - 1)));
        return new ShapeResult(edges);
    }

    private static ItemList<Vector3> extractPoints(GeometrySpec control) {
        ItemList<Vector3> points = new ItemList<>();
        IfcCollection<ValueList> control_points = control.getPointLists();
        Iterator<ValueList> iterator = control_points.iterator();
        try {
            while (iterator.hasNext()) {
                ValueList coord = (ValueList)iterator.next();
                IfcCollection<Double> coordinates = coord.getValues();
                // Two-value coordinate lists are treated as planar points with z = 0. A third
                // value is used only when exactly three are present.
                points.addItem(new Vector3((coordinates.get_Item(0)), (coordinates.get_Item(1)), coordinates.getCount() == 3 ? (coordinates.get_Item(2)) : 0.0d));
            }
        } finally {
            if (TypeHelper.isOfType(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        // A null `isClosed` counts as open. When the spec is closed, re-adding the first point
        // makes the curve return to its start.
        if (control.isClosed() != null && control.isClosed()) {
            ValueList first = control_points.get_Item(0);
            IfcCollection<Double> coordinates = first.getValues();
            points.addItem(new Vector3((coordinates.get_Item(0)), (coordinates.get_Item(1)), coordinates.getCount() == 3 ? (coordinates.get_Item(2)) : 0.0d));
        }
        return points;
    }

    /**
     * Evaluates the sum of B(i,n)·t^i·(1−t)^(n−i)·P(i). The points are copied first because each
     * weight is multiplied into the coordinates in place, and the caller's list must stay
     * unchanged across samples.
     */
    private static Vector3 bezierPoint(ItemList<Vector3> points, double t) {
        ItemList<Vector3> tmp = new ItemList<>();
        Iterator<Vector3> iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                Vector3 point = (Vector3)iterator.next();
                tmp.addItem(new Vector3(point.getX(), point.getY(), point.getZ()));
            }
        } finally {
            if (TypeHelper.isOfType(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }

        Vector3 result = new Vector3();
        int n = points.size() - 1;
        int blend;
        double muk;
        double munk;
        blend = 1;
        muk = 1;
        munk = 1;
        // Bernstein weights: binomial coefficient, then t^i, then (1 - t)^(n - i)
        for (int i = 0; i <= n; i++) {
            tmp.get_Item(i).setX((tmp.get_Item(i).getX() * blend));
            tmp.get_Item(i).setY((tmp.get_Item(i).getY() * blend));
            tmp.get_Item(i).setZ((tmp.get_Item(i).getZ() * blend));
            // `blend` walks the binomial row, so for n = 3 it takes the values 1, 3, 3, 1. Integer
            // division stays exact because (n−i)·C(n,i) is always divisible by i+1.
            blend = (n - i) * blend / (i + 1);
        }
        for (int i = 0; i <= n; i++) {
            tmp.get_Item(i).setX((tmp.get_Item(i).getX() * muk));
            tmp.get_Item(i).setY((tmp.get_Item(i).getY() * muk));
            tmp.get_Item(i).setZ((tmp.get_Item(i).getZ() * muk));
            muk *= t;
        }
        // Running from n down to 0 gives point i the factor (1−t)^(n−i). Point n gets 1 and point
        // 0 gets (1−t)^n.
        for (int i = n; i >= 0; i--) {
            tmp.get_Item(i).setX((tmp.get_Item(i).getX() * munk));
            tmp.get_Item(i).setY((tmp.get_Item(i).getY() * munk));
            tmp.get_Item(i).setZ((tmp.get_Item(i).getZ() * munk));
            munk *= (1 - t);
        }
        // `result` starts at the zero vector, so summing the fully weighted copies yields the
        // curve point at t.
        for (int i = 0; i <= n; i++) {
            result.setX((result.getX() + tmp.get_Item(i).getX()));
            result.setY((result.getY() + tmp.get_Item(i).getY()));
            result.setZ((result.getZ() + tmp.get_Item(i).getZ()));
        }
        return result;
    }
}
