/*
 * Turns a CAD spline entity into a list of sampled points for drawing. The three entity-taking
 * entry points all call sampleSpline. It evaluates rational basis functions for degrees other than
 * 0 and 3, and builds a chain of cubic segments between fit points for degrees 3 and 0. The entry
 * points differ in the matrix they pass and in how many samples each span gets. Drawing picks 10,
 * 20 or 30 from the render quality, and the others use a fixed 8 or 4. Control points and knots
 * come either through an eC.f wrapper or straight from the spline's own lists, and each iterator
 * is disposed in a finally block when it is an R.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.cad.hatch.O;
import com.belvovio.viewer.internal.cad.entity.convert.m;
import com.belvovio.viewer.internal.cad.entity.convert.p;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aq;

import java.util.Iterator;

/**
 * Converts spline entities to polylines. Non-cubic splines are evaluated through
 * their NURBS basis functions, cubic ones as a chain of cubic Bezier segments.
 */
public class SplineEntityConverter extends m implements p {

    /**
     * Reports SPLINE as the entity type name this converter answers for.
     */
    @Override
    public CadEntityTypeName bVi() {
        return CadEntityTypeName.SPLINE;
    }

    /**
     * Drawing path: samples the spline with a quality-dependent count, then wraps the points in a
     * k placed in the g that et.i.a built from the entity's line type, layer and line scale.
     * Returns null when sampling gives nothing or when the k_3 test drops the curve.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.g.lX.e a(CadEntityBase entity,
            com.belvovio.viewer.internal.c.a.cd.g.et.k pageRenderer, O connectionFilter) {
        com.belvovio.viewer.internal.c.a.cd.g.lX.j g = com.belvovio.viewer.internal.c.a.cd.g.et.i.a(connectionFilter,
            entity.getLineTypeName(), entity.getLayerName(), entity.getLineScale(), pageRenderer);
        com.belvovio.viewer.internal.c.a.cd.g.lX.k b = new com.belvovio.viewer.internal.c.a.cd.g.lX.k();
        // With no cjc the quality falls to Low and the count is 10. An enum value not listed in
        // the switch keeps this default of 20.
        int s = 20;
        com.belvovio.viewer.internal.c.a.cd.f.z ql = pageRenderer.cjc() == null
            ? com.belvovio.viewer.internal.c.a.cd.f.z.Low
            : pageRenderer.cjc().bps().bqo();
        switch (ql) {
            case Low:
                s = 10;
                break;
            case Medium:
                s = 20;
                break;
            case High:
                s = 30;
                break;
        }
        // useMatrix is false here, so each sample comes from eC.m.a and its third value is never
        // checked.
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> r = sampleSpline(entity,
                pageRenderer.bUK(), s, pageRenderer.cjd(), false);
        if (r == null || r.size() == 0)
            return null;
        // The size test is only made when k_3 is positive. A true result from the method below
        // drops the whole spline from drawing.
        if (pageRenderer.k_3 > 0 && a(r, pageRenderer.k_3))
            return null;
        b.m(r.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0]));
        g.r(b);
        return g;
    }

    /**
     * Takes the first two items of et.l.q(pts) and computes h by ad.d from their dmd and dmc
     * differences, then scales h. Returns true only for a product strictly between 0 and 0.0001.
     * Zero or negative products return false. q(pts) must yield at least two items, or get_Item(1)
     * fails.
     */
    @Override
    public boolean a(com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> pts, double scale) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> b = com.belvovio.viewer.internal.c.a.cd.g.et.l
            .q(pts);
        double sp = b.get_Item(1).dmc() - b.get_Item(0).dmc();
        double h = ad.d(b.get_Item(1).dmd() - b.get_Item(0).dmd(), sp);
        double px = h * scale;
        return px > 0.0d && px < 0.0001d;
    }

    /**
     * Ignores useMatrix and always samples with 8 points per span and useMatrix false.
     */
    @Override
    public final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> a(
            CadEntityBase entity, com.belvovio.viewer.internal.c.a.cd.g.et.k pageRenderer,
            com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix4x4, boolean useMatrix) {
        return sampleSpline(entity, matrix4x4, 8, pageRenderer.cjd(), false);
    }

    /**
     * Samples with the renderer's bUK matrix and only 4 points per span.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> a(CadEntityBase entity,
            com.belvovio.viewer.internal.c.a.cd.g.et.k pageRenderer) {
        return sampleSpline(entity, pageRenderer.bUK(), 4, pageRenderer.cjd(), false);
    }

    /**
     * The block transform comes from eC.l.a with the scene builder and the flags true, true,
     * false.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l[]> a(CadEntityBase entity,
            com.belvovio.viewer.internal.c.a.cd.g.et.h sceneBuilder) {
        com.belvovio.viewer.internal.c.a.cd.e.a.a.b blockTransform = com.belvovio.viewer.internal.c.a.cd.g.eC.l.a(
            sceneBuilder, true, true, false);

        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l[]> list = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        // Sampling here passes useMatrix true, and the whole curve becomes one array in a one-item
        // list. When sampling returns null, the list stays empty.
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> samples =
                sampleSpline(entity, blockTransform, 4, sceneBuilder.cjd(), true);
        if (samples != null) {
            list.addItem(samples.toArray(new com.belvovio.viewer.internal.c.a.cd.g.lX.l[0]));
        }
        return list;
    }

    /**
     * Degree 3 and degree 0 both take the cubic-segment path. For example, degree 2 or 5 goes
     * through the basis-function path instead.
     */
    private static com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> sampleSpline(CadEntityBase entity,
            com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix4x4, int resolution, com.belvovio.viewer.internal.c.a.cd.f.z quality,
            boolean useMatrix) {
        CadSpline spl = (CadSpline) entity;
        boolean useNurbs = ((CadSpline) entity).getCurveDegree() != 3 && spl.getCurveDegree() != 0;
        return useNurbs
                ? sampleNurbsCurve(entity, matrix4x4, resolution, quality, useMatrix)
                : sampleBezierCurve(entity, matrix4x4, resolution, quality, useMatrix);
    }

    /**
     * Reads control points and knots, then scales the knots into the 0 to 1 range. If the knots
     * pass the zero-start check, it samples the rational curve at resolution evenly spaced
     * parameters. Otherwise it returns the control points themselves as the polyline.
     */
    private static com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> sampleNurbsCurve(
            CadEntityBase entity, com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix4x4, int resolution,
            com.belvovio.viewer.internal.c.a.cd.f.z quality, boolean useMatrix) {
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> result = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        CadSpline spl = (CadSpline) entity;
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Double> knots = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.e.a.a.a> controlPts = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        // When eC.f.a rejects the spline, points and knots come from an eC.f wrapper through aq.
        // Otherwise they are copied from the spline's e() and g() lists.
        if (!com.belvovio.viewer.internal.c.a.cd.g.eC.f.a(spl)) {
            com.belvovio.viewer.internal.c.a.cd.g.eC.f curve = new com.belvovio.viewer.internal.c.a.cd.g.eC.f(spl);
            controlPts.addRange(aq.f(
                    curve.bXb()));
            knots.addRange(aq
                    .b(aq.aG(
                            curve.c())));
        } else {
            Iterator controlIterator = spl.e().iterator();
            try {
                while (controlIterator.hasNext()) {
                    Cad3DPoint cad3DPoint = (Cad3DPoint) controlIterator.next();
                    controlPts.addItem(
                            new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(cad3DPoint.getX(), cad3DPoint.getY(),
                                    cad3DPoint.getZ()));
                }
            } finally {
                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(controlIterator,
                        com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                    ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) controlIterator).dispose();
                }
            }
            Iterator knotIterator = spl.g().iterator();
            try {
                while (knotIterator.hasNext()) {
                    knots.addItem(com.belvovio.viewer.internal.c.a.cd.g.dh.c.d(knotIterator.next(), double.class)
                            .doubleValue());
                }
            } finally {
                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(knotIterator,
                        com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                    ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) knotIterator).dispose();
                }
            }
        }
        // The divisor is the last raw knot from g(), not from the knots list filled above. For raw
        // knots 0,0,0,2,4,4,4 it is 4, so the loop writes 0,0,0,0.5,1,1,1.
        double maxKnotVal = spl.g().get_Item(spl
                .getKnotsNumber() - 1);
        // The loop overwrites entries by index, so knots must already hold at least getKnotsNumber
        // items. The values come from g() even when the wrapper supplied the list.
        for (int ki = 0; ki < spl.getKnotsNumber(); ki++) {
            knots.set_Item(ki,
                    spl.g().get_Item(ki) / maxKnotVal);
        }
        // Evaluate the curve only when its first three knots are zero; otherwise fall back to the control polygon.
        if (knots.size() >= 6
                && !(ad.a(knots.get_Item(0).doubleValue()) > 9.999999747378752e-05)
                && !(ad.a(knots.get_Item(1).doubleValue()) > 9.999999747378752e-05)
                && !(ad.a(knots.get_Item(2).doubleValue()) > 9.999999747378752e-05)) {
            // Stored weights are copied as they are. When r() is empty, the loop below adds -1.0
            // once per control point, so weights and control points have equal counts. A weight
            // shared by every term cancels in the numerator-to-denominator ratio.
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Double> weights = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
            for (int wi = 0; wi < spl.r().size(); wi++) {
                weights.addItem(spl.r().get_Item(wi));
            }
            Iterator pointIterator = controlPts.iterator();
            try {
                while (pointIterator.hasNext()) {
                    ((com.belvovio.viewer.internal.c.a.cd.e.a.a.a) pointIterator.next()).c(matrix4x4);
                    if (spl.r().size() == 0) {
                        weights.addItem(-1.0d);
                    }
                }
            } finally {
                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(pointIterator,
                        com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                    ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) pointIterator).dispose();
                }
            }
            // Samples run from u = 0 to u = 1 inclusive. With resolution 4, u takes 0, 1/3, 2/3
            // and 1, which matches the 0 to 1 knot range made above.
            for (int i = 0; i < resolution; i++) {
                double u = (float) i / (resolution - 1);
                com.belvovio.viewer.internal.c.a.cd.e.a.a.a samplePt = evaluateNurbsPoint(u, controlPts, weights,
                        spl.getCurveDegree(), knots);
                // Both eC.m.a and eC.m.b are called. The second is used only when useMatrix is
                // true.
                com.belvovio.viewer.internal.c.a.cd.g.lX.l pt = com.belvovio.viewer.internal.c.a.cd.g.eC.m.a(samplePt, quality);
                if (useMatrix) {
                    com.belvovio.viewer.internal.c.a.cd.g.lX.l pt3d = com.belvovio.viewer.internal.c.a.cd.g.eC.m.b(samplePt, null,
                            null, quality);
                    // A sample is kept only when G.c flags none of the checked values. Dropped
                    // samples leave the result shorter than resolution.
                    if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(pt3d.dmc())
                            && !com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(pt3d.dmd())
                            && !com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(pt3d.dmd())) {
                        result.addItem(pt3d);
                    }
                } else if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(pt.dmc())
                        && !com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(pt.dmd())) {
                    result.addItem(pt);
                }
            }
            return result;
        }
        // Fallback when the knot check fails: one output point per control point, with no curve
        // evaluation.
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> result2 = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        Iterator rawIterator = controlPts.iterator();
        try {
            while (rawIterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.cd.e.a.a.a rawPt = (com.belvovio.viewer.internal.c.a.cd.e.a.a.a) rawIterator.next();
                // With useMatrix the point goes through c and is copied coordinate by coordinate.
                // Otherwise the inherited a(point, matrix, quality) builds the output point.
                if (useMatrix) {
                    rawPt.c(matrix4x4);
                    result2.addItem(new com.belvovio.viewer.internal.c.a.cd.g.lX.l(rawPt.getX(), rawPt.getY(), rawPt.getZ()));
                } else {
                    result2.addItem(a(rawPt, matrix4x4, quality));
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(rawIterator,
                    com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) rawIterator).dispose();
            }
        }
        return result2;
    }

    /**
     * Computes the rational curve point as the sum of basis times weight times control point,
     * divided by the sum of basis times weight. The basis array is sized by the weight count, so
     * weights must cover every control point index. A zero denominator yields non-finite
     * coordinates, which callers may then drop with their G.c checks.
     */
    private static com.belvovio.viewer.internal.c.a.cd.e.a.a.a evaluateNurbsPoint(double u,
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.e.a.a.a> controlPointHolder,
            com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Double> weightHolder,
            int degree, com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Double> knots) {
        double nx = 0.0d;
        double ny = 0.0d;
        double nz = 0.0d;
        double denominator = 0.0d;
        double[] basis = new double[weightHolder.size()];
        for (int bi = 0; bi < weightHolder.size(); bi++) {
            basis[bi] = basisFunction(u, bi, degree, knots);
            denominator += basis[bi] * weightHolder.get_Item(bi).doubleValue();
        }
        for (int ci = 0; ci < controlPointHolder.size(); ci++) {
            nx += (controlPointHolder.get_Item(ci).getX() * weightHolder.get_Item(ci).doubleValue()
                    * basis[ci]) / denominator;
            ny += (controlPointHolder.get_Item(ci).getY() * weightHolder.get_Item(ci).doubleValue()
                    * basis[ci]) / denominator;
            nz += (controlPointHolder.get_Item(ci).getZ() * weightHolder.get_Item(ci).doubleValue()
                    * basis[ci]) / denominator;
        }
        // The sums are rounded to float before the point is built, with 1.0 as the fourth
        // argument.
        return new com.belvovio.viewer.internal.c.a.cd.e.a.a.a((float) nx, (float) ny, (float) nz, 1.0d);
    }

    /**
     * Computes basis function i of the given degree at u with a triangular Cox–de Boor table.
     * Worked case: degree 1, knots 0,0,1,1, i 0, u 0.5 sets basisValues to 0,1, then the k = 1
     * pass gives temp 1 and basisValues[0] = (1 - 0.5) * 1 = 0.5, which is 1 - u.
     */
    private static double basisFunction(double u, int i, int degree, com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Double> list) {
        double[] basisValues = new double[degree + 1];
        int size = list.size() - 1;
        // The spans are half-open, so at u equal to the last knot every function would be 0.
        // Function (size - degree - 1) is therefore forced to 1 there so the curve reaches its end
        // point. Function 0 gets the same forcing at the first knot.
        if ((i == 0
            && ad.a(u - list.get_Item(0).doubleValue()) < Double.MIN_VALUE)
            || (i == (size - degree) - 1
                && ad.a(u - list.get_Item(size).doubleValue()) < Double.MIN_VALUE)) {
            return 1.0d;
        }
        // Outside the support from knot i up to knot i + degree + 1 the function is zero, so the
        // table is skipped.
        if (u < list.get_Item(i) || u >= list.get_Item(i + degree + 1)) {
            return 0.0d;
        }
        // Degree-zero entries are 1 only for the one span j where knot i+j ≤ u < knot i+j+1.
        // Repeated knots give empty spans that stay 0.
        for (int j = 0; j <= degree; j++) {
            if (u >= list.get_Item(i + j) && u < list.get_Item((i + j) + 1)) {
                basisValues[j] = 1.0d;
            } else {
                basisValues[j] = 0.0d;
            }
        }
        for (int k = 1; k <= degree; k++) {
            double saved = 0.0d;
            // saved carries the left-hand term into the next column. It is computed only for a
            // nonzero first entry, which also avoids dividing by a zero-length span of repeated
            // knots.
            if (ad.a(basisValues[0]) > Double.MIN_VALUE) {
                saved = ((u - list.get_Item(i)) * basisValues[0])
                    / (list.get_Item(i + k) - list.get_Item(i));
            }
            for (int i2 = 0; i2 < degree - k + 1; i2++) {
                double uLeft = list.get_Item(i + i2 + 1);
                double uRight = list.get_Item((i + i2) + k + 1);
                // A zero entry passes the carried term on and resets it. This also skips the
                // division where uRight equals uLeft.
                if (ad.a(basisValues[i2 + 1]) < Double.MIN_VALUE) {
                    basisValues[i2] = saved;
                    saved = 0.0d;
                } else {
                    double temp = basisValues[i2 + 1] / (uRight - uLeft);
                    basisValues[i2] = saved + ((uRight - u) * temp);
                    saved = (u - uLeft) * temp;
                }
            }
        }
        return basisValues[0];
    }

    /**
     * Builds one cubic segment per pair of neighbouring fit points. Inner control points come from
     * knot insertion on the control polygon. Returns null when the eC.f wrapper reports false from
     * b().
     */
    private static com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> sampleBezierCurve(
            CadEntityBase entity, com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix, int resolution,
            com.belvovio.viewer.internal.c.a.cd.f.z quality, boolean useMatrix) {
        CadSpline spl = (CadSpline) entity;
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.e.a.a.a> controlPts = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.e.a.a.a> fitPoints = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<Double> knots = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        if (!com.belvovio.viewer.internal.c.a.cd.g.eC.f.a(spl)) {
            com.belvovio.viewer.internal.c.a.cd.g.eC.f curve = new com.belvovio.viewer.internal.c.a.cd.g.eC.f(spl);
            if (!curve.b()) {
                return null;
            }
            fitPoints.addRange(aq.f(
                    curve.bXc()));
            controlPts.addRange(aq.f(
                    curve.bXb()));
            knots.addRange(aq
                    .b(aq
                            .aG(curve
                                    .c())));
        } else {
            Iterator controlIterator = spl.e().iterator();
            try {
                while (controlIterator.hasNext()) {
                    Cad3DPoint cad3DPoint = (Cad3DPoint) controlIterator.next();
                    controlPts.addItem(
                            new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(cad3DPoint.getX(), cad3DPoint.getY(),
                                    cad3DPoint.getZ()));
                }
            } finally {
                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(controlIterator,
                        com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                    ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) controlIterator).dispose();
                }
            }
            Iterator fitIterator = spl.f().iterator();
            try {
                while (fitIterator.hasNext()) {
                    Cad3DPoint cad3DPoint2 = (Cad3DPoint) fitIterator.next();
                    fitPoints
                            .addItem(new com.belvovio.viewer.internal.c.a.cd.e.a.a.a(cad3DPoint2.getX(), cad3DPoint2.getY(),
                                    cad3DPoint2.getZ()));
                }
            } finally {
                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(fitIterator,
                        com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                    ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) fitIterator).dispose();
                }
            }
            Iterator knotIterator = spl.g().iterator();
            try {
                while (knotIterator.hasNext()) {
                    knots.addItem(com.belvovio.viewer.internal.c.a.cd.g.dh.c.d(knotIterator.next(), double.class)
                            .doubleValue());
                }
            } finally {
                if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(knotIterator,
                        com.belvovio.viewer.internal.c.a.cd.g.reflection2.R.class)) {
                    ((com.belvovio.viewer.internal.c.a.cd.g.reflection2.R) knotIterator).dispose();
                }
            }
        }
        // Knots are inserted until each fit-point span has two inner control points.
        int num = (fitPoints.size() - 1) * 2;
        // With 8 knots and 4 control points, num2 is 8 - 2 * (8 - 4 - 1) = 2. Beside 4 fit points,
        // the loop below then runs 6 - 2 = 4 times.
        int num2 = knots.size() - 2 * ((knots.size() - controlPts.size()) - 1);
        com.belvovio.viewer.internal.c.a.cd.g.o.a cPoints = new com.belvovio.viewer.internal.c.a.cd.g.o.a();
        for (com.belvovio.viewer.internal.c.a.cd.e.a.a.a point : controlPts) {
            cPoints.add(point);
        }
        // The knot index is recomputed each pass from the current sizes of knots and cPoints,
        // which are both handed to et.y.a. The step 2k moves two entries further each time.
        for (int k = 0; k < num - num2; k++) {
            double knotVal = knots.get_Item(
                    (knots.size() - cPoints.size()) - 1 + 1 + (k * 2));
            com.belvovio.viewer.internal.c.a.cd.g.et.y.a(knotVal, knots, cPoints);
        }
        // Control and fit points are passed to c only after every insertion, so the insertion
        // works on the unprocessed values.
        for (int p = 0; p < cPoints.size(); p++) {
            ((com.belvovio.viewer.internal.c.a.cd.e.a.a.a) cPoints.get_Item(p)).c(matrix);
        }
        for (int fp = 0; fp < fitPoints.size(); fp++) {
            ((com.belvovio.viewer.internal.c.a.cd.e.a.a.a) fitPoints.get_Item(fp)).c(matrix);
        }
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> resultHolder = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<>();
        // Span i runs from fit point i to fit point i+1 and uses cPoints 2i+1 and 2i+2 as its
        // inner points. For i = 1 these are cPoints 3 and 4. cPoints must hold at least 2 * (fit
        // count - 1) + 1 entries.
        for (int i = 0; i < fitPoints.size() - 1; i++) {
            // Each span samples both of its ends, so shared fit points appear twice. For example,
            // 3 fit points at resolution 4 give 8 samples before the step at the end.
            for (int j = 0; j < resolution; j++) {
                float u = (float) j / (resolution - 1);
                com.belvovio.viewer.internal.c.a.cd.e.a.a.a cubic = cubicBezierPoint(u, fitPoints.get_Item(i),
                        (com.belvovio.viewer.internal.c.a.cd.e.a.a.a) cPoints.get_Item(i * 2 + 1),
                        (com.belvovio.viewer.internal.c.a.cd.e.a.a.a) cPoints.get_Item((i * 2) + 2),
                        fitPoints.get_Item(i + 1));
                com.belvovio.viewer.internal.c.a.cd.g.lX.l pt = com.belvovio.viewer.internal.c.a.cd.g.eC.m.a(cubic, quality);
                if (!useMatrix) {
                    if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(pt.dmc())
                            && !com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(pt.dmd())) {
                        resultHolder.addItem(pt);
                    }
                } else {
                    // Here all three values dmc, dmd and dme are checked, one more than on the 2D
                    // branch.
                    com.belvovio.viewer.internal.c.a.cd.g.lX.l pt3d = com.belvovio.viewer.internal.c.a.cd.g.eC.m.b(cubic, null, null,
                            quality);
                    if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(pt3d.dmc())
                            && !com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(pt3d.dmd())
                            && !com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(pt3d.dme())) {
                        resultHolder.addItem(pt3d);
                    }
                }
            }
        }
        // The result goes through eC.h.q only when it has two or more points. Empty and
        // single-point results are returned unchanged.
        if (resultHolder.size() > 1) {
            return com.belvovio.viewer.internal.c.a.cd.g.eC.h.q(resultHolder);
        }
        return resultHolder;
    }

    /**
     * Evaluates a cubic segment by pairing each point with its Bernstein weight: (1-t)^3, 3(1-t)^2
     * t, 3(1-t) t^2 and t^3. The terms are combined through g. At t = 0.5 the weights are 0.125,
     * 0.375, 0.375 and 0.125, which sum to 1. At t = 0 and t = 1 the result is p1 and p4.
     */
    private static com.belvovio.viewer.internal.c.a.cd.e.a.a.a cubicBezierPoint(float t,
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a p1, com.belvovio.viewer.internal.c.a.cd.e.a.a.a p2,
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a p3, com.belvovio.viewer.internal.c.a.cd.e.a.a.a p4) {
        float mt = 1.0f - t;
        float tt = t * t;
        float mtt = mt * mt;
        return com.belvovio.viewer.internal.c.a.cd.e.a.a.a.g(
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a.g(com.belvovio.viewer.internal.c.a.cd.e.a.a.a.g(
                com.belvovio.viewer.internal.c.a.cd.e.a.a.a.a(p1, mtt * mt),
                com.belvovio.viewer.internal.c.a.cd.e.a.a.a.a(p2, 3.0f * mtt * t)),
                com.belvovio.viewer.internal.c.a.cd.e.a.a.a.a(p3, 3.0f * mt * tt)),
            com.belvovio.viewer.internal.c.a.cd.e.a.a.a.a(p4, tt * t));
    }
}
