/*
 * Tessellates a curve primitive into points along one of two paths, chosen by the low byte of its
 * mode. Modes 2, 3 and 4 read control points from the ambient array and pass them with the
 * specular values and optional diffuse weights to CurveGeometry's quadratic, cubic or quartic
 * spline. Any other mode builds weighted control records and a knot list, and hands them with
 * shininess, opacity and mode to collectCurvePoints. Each control-point set that comes back is
 * evaluated at eleven parameters with a Bernstein basis sum.
 */
package com.belvovio.viewer.internal.graphics.tessellation;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.GradientPrimitive;
import com.belvovio.viewer.internal.shared.imaging.cad.core.geometry.RectBounds;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.geometry2.CurveGeometry;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class NurbsCurvePoints extends PrimitiveDrawable {
    public NurbsCurvePoints(GradientPrimitive primitive) {
        super(primitive);
    }

    @Override
    public ItemList<Vector4> createPoints() {
        GradientPrimitive prim = (GradientPrimitive) getPrimitive();
        ItemList<Vector4> itemList = new ItemList<Vector4>();
        // Masking with 0xff keeps only the low eight bits of the mode before it is compared with
        // 2, 3 and 4.
        if (((prim.getMode() & 0xff) == 2) || ((prim.getMode() & 0xff) == 3) || ((prim.getMode() & 0xff) == 4)) {
            Vector4[] resultPoints = null;

            ItemList<Vector4> tempItems = new ItemList<Vector4>();
            // Reads count points as triples, so the ambient array must hold at least three times
            // count values.
            for (int index = 0; index < prim.getCount(); index++) {
                tempItems.addItem(new Vector4(prim.getAmbient()[index * 3], prim.getAmbient()[index * 3 + 1],
                        prim.getAmbient()[index * 3 + 2], 1));
            }
            float[] diffuse = null;
            // Weights are passed only when kind and style code share a set bit in their low byte.
            // For example, 0x01 and 0x03 share bit 0 and pass the diffuse array, while 0x02 and
            // 0x01 share none and pass null.
            if ((prim.getKind() & 0xff & (prim.getStyleCode() & 0xff)) != 0) {
                diffuse = prim.getDiffuse();
            }

            boolean result;

            // the one-element array carries the computed points back out of the spline call
            if (((prim.getMode() & 0xff) == 2)) {
                Vector4[][] hack = new Vector4[][] {resultPoints};
                result = CurveGeometry.quadraticSpline(prim.getCount(), prim.getSpecular(), diffuse, tempItems.toArray(new Vector4[0]), hack);
                resultPoints = hack[0];
            } else if (((prim.getMode() & 0xff) == 3)) {
                Vector4[][] hack = new Vector4[][] {resultPoints};
                result = CurveGeometry.cubicSpline(prim.getCount(), prim.getSpecular(), diffuse, tempItems.toArray(new Vector4[0]), hack);
                resultPoints = hack[0];
            } else {
                Vector4[][] hack = new Vector4[][] {resultPoints};
                result = CurveGeometry.quarticSpline(prim.getCount(), prim.getSpecular(), diffuse, tempItems.toArray(new Vector4[0]), hack);
                resultPoints = hack[0];
            }
            // resultPoints is read only when the spline call reports success. On failure the
            // returned list stays empty. Each point is copied with w forced to 1.
            if (result) {
                for (Vector4 item : resultPoints) {
                    itemList.addItem(new Vector4(item.getX(), item.getY(), item.getZ(), 1));
                }
            }
        } else {
            ItemList<RectBounds> controls = new ItemList<RectBounds>();
            ItemList<Double> knots;
            knots = new ItemList<Double>();

            for (int index = 0; index < prim.getCount(); index++) {
                // A weight of 1 is used unless the same kind and style-code bit test passes. The
                // weight is stored as the fourth value of each control record.
                float weight = 1;
                if ((prim.getKind() & 0xff & (prim.getStyleCode() & 0xff)) != 0) {
                    weight = prim.getDiffuse()[index];
                }
                controls.addItem(new RectBounds(prim.getAmbient()[index * 3], prim.getAmbient()[index * 3 + 1],
                        prim.getAmbient()[index * 3 + 2], weight));
            }

            // The knots are widened to double, as the array form that collectCurvePoints takes.
            for (float value : prim.getSpecular()) {
                knots.addItem((double) value);
            }

            for (Point3D[] controlPoints : CurveGeometry.collectCurvePoints(
                    ArrayUtils.toDoubleArray(knots),
                    controls.toArray(new RectBounds[0]),
                    prim.getShininess(),
                    prim.getOpacity(),
                    (prim.getMode() & 0xFF))) {
                // Each returned set is sampled at j = 0, 0.1, …, 1.0, so two sets yield 22 points.
                // n is one less than the set's length, taken as an unsigned 32-bit value.
                for (int step = 0; step <= 10; step++) {
                    float j = step / 10.0f;
                    long i = 0;
                    long n = (controlPoints.length - 1) & 0xffffffffL;
                    double x = 0;
                    double y = 0;
                    double z = 0;
                    for (Point3D controlPoint : controlPoints) {
                        double basis = CurveGeometry.bernsteinBasis(i, n, j);
                        x += controlPoint.X * basis;
                        y += controlPoint.Y * basis;
                        z += controlPoint.Z * basis;
                        i++;
                    }
                    // The point is the basis-weighted sum of all control points in the set, with w
                    // set to 1.
                    itemList.addItem(new Vector4(x, y, z, 1));
                }
            }
        }
        return itemList;
    }
}
