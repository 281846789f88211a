/*
 * Converts DGN curve elements into polyline paths by one of two routes. B-spline curves go through
 * the curve fitter, which supplies fit points, Bezier control points and curve parameters. Control
 * points are inserted via Splines.insertPoint toward two per fit-point span, and each span is then
 * sampled as a cubic Bezier. Curve-line elements lose two vertices at each end, and the rest are
 * smoothed by a cubic spline. In bounds mode both routes hand raw points to the renderer instead
 * of returning a path; otherwise the result gets the shared styling.
 */
package com.belvovio.viewer.internal.dgn.convert;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnBSplineCurveElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnCurveLineElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.viewer.internal.core.drawing.cad.engine.collections.ObjectStack;
import com.belvovio.viewer.internal.dgn.render.DgnBSplineCurveFitter;
import com.belvovio.viewer.internal.dgn.render.DgnPageRenderer;
import com.belvovio.viewer.internal.cad.render.Splines;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.spline.CubicSpline;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.core.drawing.cad.engine.utils.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CurveElementConverter extends ElementConverter {
    @Override
    public ItemList<Integer> getSupportedTypes() {
        // DGN element type codes handled by this converter
        ItemList<Integer> items = new ItemList<Integer>();
        items.addItem(11);
        items.addItem(27);
        return items;
    }

    @Override
    public GraphicsPath toGeometry(DgnDrawingElementBase element, DgnPageRenderer renderer, boolean updateBounds) {
        GraphicsPath geometry = null;
        // The two type checks are independent. An element of neither type leaves geometry null,
        // and applyStyle then returns without doing anything.
        if (TypeHelper.isInstanceOf(element, DgnBSplineCurveElement.class)) {
            geometry = convertBSpline((element instanceof DgnBSplineCurveElement ? (DgnBSplineCurveElement) element : (DgnBSplineCurveElement) null), renderer, updateBounds);
        }

        if (TypeHelper.isInstanceOf(element, DgnCurveLineElement.class)) {
            ItemList<DgnPoint> points = new ItemList<DgnPoint>(ArrayUtils2.<DgnPoint>asList(((DgnCurveLineElement) element).getVertices()));
            // Drop the two leading and the two trailing vertices
            points.removeRange(0, 2);
            // Trims from the end of the already shortened list, so the element needs at least four
            // vertices for both removals.
            points.removeRange(points.size() - 2, 2);
            if (updateBounds) {
                ItemList<Vector3> vv = new ItemList<Vector3>();
                Iterator<DgnPoint> iterator = points.iterator();
                try {
                    while (iterator.hasNext()) {
                        DgnPoint point = iterator.next();
                        vv.addItem(new Vector3(point.getX(), point.getY(), point.getZ()));
                    }
                } finally {
                    // Disposes the iterator when it implements Disposable, even if copying the
                    // points fails.
                    if (TypeHelper.isInstance(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                // Bounds use the trimmed vertices as they are, not the smoothed curve drawn below.
                renderer.expandBounds(vv);
                return null;
            }

            geometry = GraphicsPath.fromPoints(CubicSpline.smoothPoints(points.<DgnPoint>toArray(new DgnPoint[0])), false);
        }

        applyStyle(geometry, renderer, element);
        return geometry;
    }

    private static GraphicsPath convertBSpline(DgnBSplineCurveElement element, DgnPageRenderer renderer, boolean updateBounds) {
        ItemList<Double> parameters = new ItemList<Double>();
        ItemList<Vector3> p = new ItemList<Vector3>();
        ItemList<Vector3> q = new ItemList<Vector3>();
        DgnBSplineCurveFitter calculator = new DgnBSplineCurveFitter(element, renderer.viewSettings);
        // When fitting fails the element yields no path and adds no bounds, in either mode.
        if (calculator.tryComputeCurve()) {
            q.addRange(ArrayUtils2.<Vector3>asList(calculator.getFitPoints()));
            p.addRange(ArrayUtils2.<Vector3>asList(calculator.getBezierPoints()));
            parameters.addRange(ArrayUtils2.<Double>asDoubleList(ArrayUtils2.toArray(calculator.getCurveParameters())));
        } else {
            return null;
        }

        if (updateBounds) {
            renderer.expandBounds(q);
            renderer.expandBounds(p);
            return null;
        }

        // size1 is two control points per span between consecutive fit points; for example, 4 fit
        // points give 6.
        int size1 = (q.size() - 1) * 2;
        // Example: 10 parameters and 6 control points give 10 - 2*(10-6-1) = 4. With 4 fit points
        // the insertion loop then runs 6 - 4 = 2 times.
        int size = parameters.size() - 2 * (parameters.size() - p.size() - 1);
        // Copies the control points into the stack that Splines.insertPoint works on together with
        // parameters.
        ObjectStack<Vector3> points = new ObjectStack<Vector3>();
        Iterator<Vector3> iterator = p.iterator();
        while (iterator.hasNext()) {
            points.add(iterator.next());
        }

        for (int k = 0; k < (size1 - size); k++) {
            // The index is recomputed from the current sizes on each pass and advances by two per
            // pass. With 10 parameters and 6 points, the first read is index 10-6-1+1+0 = 4.
            double u = parameters.get_Item(parameters.size() - points.size() - 1 + 1 + k * 2);
            Splines.insertPoint(u, parameters, points);
        }

        int numSamples = 8;
        ItemList<Vector3> vertices = new ItemList<Vector3>();
        // Span i runs from fit point i to i+1, with controls at stack indices 2i+1 and 2i+2. The
        // stack must therefore hold at least 2*(fit points - 1) + 1 entries, and the output has 8
        // vertices per span.
        for (int i = 0; i < q.size() - 1; i++) {
            for (int j = 0; j < numSamples; j++) {
                // u runs from 0 to 1 inclusive in steps of 1/7. The last sample of one span and
                // the first of the next therefore both fall on their shared fit point.
                double u = (float) j / ((float) (numSamples - 1));
                vertices.addItem(bezierPoint((float) u, q.get_Item(i), points.get_Item(i * 2 + 1), points.get_Item(i * 2 + 2), q.get_Item(i + 1)));
            }
        }

        return GraphicsPath.fromPoints(vertices.<Vector3>toArray(new Vector3[0]), false);
    }

    // Evaluates a cubic Bezier segment at u
    private static Vector3 bezierPoint(float u, Vector3 p0, Vector3 c0, Vector3 c1, Vector3 p1) {
        float ov = 1.0f - u;
        float uu = u * u;
        float ouu = ov * ov;
        float ouuu = ouu * ov;
        float uuu = uu * u;
        // These are the cubic Bernstein weights; at u = 0.5 they are 0.125, 0.375, 0.375 and 0.125
        // for p0, c0, c1 and p1. In x and y, u = 0 gives p0 exactly and u = 1 gives p1.
        Vector3 result = new Vector3(p0.getX() * ouuu, p0.getY() * ouuu);
        result.setX(result.getX() + (c0.getX() * (3.0f * ouu * u) + c1.getX() * (3.0f * ov * uu) + p1.getX() * uuu));
        result.setY(result.getY() + (c0.getY() * (3.0f * ouu * u) + c1.getY() * (3.0f * ov * uu) + p1.getY() * uuu));
        result.setZ(result.getZ() + (c0.getZ() * (3.0f * ouu * u) + c1.getZ() * (3.0f * ov * uu) + p1.getZ() * uuu));
        return result;
    }
}
