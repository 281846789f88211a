package com.belvovio.viewer.internal.c.a.cd.g.dR;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnBSplineCurveElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnLineElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnSplineKnotElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnSplinePoleElement;
import com.belvovio.viewer.internal.cad.format.support.Z;
import com.belvovio.viewer.internal.exceptions2.c_2;
import com.belvovio.viewer.internal.cad.render.y;
import com.belvovio.viewer.internal.c.a.cd.g.path.l;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

/**
 * The NURBS curve fitting class.
 */
public class f extends y {

    /**
     * This field is static and shared. Every constructor call replaces it before converting its
     * own points, so all instances see the matrix of the latest one constructed.
     */
    private static com.belvovio.viewer.internal.c.a.cd.e.a.a.b a_4;
    // Element whose vertices are the fit points.
    private DgnLineElement gBR = null;
    // Knot element; checked before the curve is computed.
    private DgnSplineKnotElement d = null;
    // Curve parameters.
    private double[] e;
    // Bezier points.
    private double[][] dEZ;
    // Fit points.
    private double[][] gBS;
    // Degree of the curve
    private int h = 0;

    // Boundary conditions. Always zero for DGN.
    private double[] i, j;

    /**
     * A pole element is required and a knot element is optional. Without a pole element the
     * constructor throws.
     */
    public f(DgnBSplineCurveElement dgnElement, com.belvovio.viewer.internal.c.a.cd.e.a.a.b matrix) {
        f.a_4 = matrix;

        if (dgnElement.getPoleElement() != null && dgnElement.getKnotElement() != null)
            a(dgnElement.getPoleElement(), dgnElement.getKnotElement());
        else if (dgnElement.getPoleElement() != null && dgnElement.getKnotElement() == null)
            a(dgnElement.getPoleElement());
        else
            throw new c_2("Class is intended only for use splines defined scenario 1 or scenario 2 (see dgn specification).");
    }

    /// <summary>
    /// Initializes the fitter from the pole data only (scenario 1).
    /// </summary>
    /// <param name="lineElement">The line element whose vertices are the fit points.</param>
    private void a(DgnLineElement lineElement) {
        this.gBR = lineElement;
        // Both boundary conditions are zero vectors of x, y and z.
        i = d(new DgnPoint(0, 0, 0));
        j = d(new DgnPoint(0, 0, 0));
        // Vertices are transformed by the matrix before conversion. Fewer than two fit points are
        // rejected.
        gBS = u(a(this.gBR.getVertices()));
        if (gBS.length < 2) {
            throw new com.belvovio.viewer.internal.c.a.cd.b.b.b("Fit points must be over 1.", new c_2("fitPointsParam"));
        }

    }


    /// <summary>
    /// Initializes the fitter from the pole and knot data (scenario 2).
    /// </summary>
    /// <param name="poleElement">The pole element whose vertices are the fit points.</param>
    /// <param name="knotElement">The knot element.</param>
    private void a(
            DgnSplinePoleElement poleElement,
            DgnSplineKnotElement knotElement) {


        this.gBR = poleElement;

        i = d(new DgnPoint(0, 0));
        j = d(new DgnPoint(0, 0));
        // The pole vertices are transformed by the matrix and used as the fit points. Fewer than
        // two are rejected.
        gBS = u(a(this.gBR.getVertices()));
        if (gBS.length < 2) {
            throw new com.belvovio.viewer.internal.c.a.cd.b.b.b("Fit points must be over 1.", new c_2("fitPointsParam"));
        }

    }

    /// <summary>
    /// Computes the curve and returns true if succeeded.
    /// </summary>
    /// <returns>True if succeeded.</returns>
    private boolean e() {
        double[][] points = this.gBS;
        double[][] bezierPoints = null;
        double[] curveParameters = null;
        double[] knots = null;
        double knotLength = 0;
        boolean rotated = false;
        double cos = 0;
        double sin = 0;
        double[][][] interpolatedPoints_out = {points};
        // Fit points that all lie along one direction collapse to their two end points first.
        a(interpolatedPoints_out);
        points = interpolatedPoints_out[0];
        // Two points give a straight cubic segment with no knot computation.
        if (points.length == 2) {
            double[][][] dummy_out = {bezierPoints};
            double[][] dummy_out2 = {curveParameters};
            a(points, dummy_out, dummy_out2);
            bezierPoints = dummy_out[0];
            curveParameters = dummy_out2[0];
            this.gBS = points;
            this.dEZ = bezierPoints;
            this.e = curveParameters;
            return true;
        } else if (points.length == 3) {
            double[] sin_out = {sin};
            double[] cos_out = {cos};
            rotated = a(points, sin_out, cos_out);
            sin = sin_out[0];
            cos = cos_out[0];
            if (rotated) {
                interpolatedPoints_out[0] = points;
                a(sin, cos, false, interpolatedPoints_out);
                points = interpolatedPoints_out[0];
            }

            double[][] interpolatedPoints = null;
            double[][][] interpolatedPoints_out2 = {interpolatedPoints};
            boolean dummy = true &&
                    a(points, interpolatedPoints_out2);
            interpolatedPoints = interpolatedPoints_out2[0];

            if (!dummy) {
                return false;
            }

            points = interpolatedPoints;
        }
        double[][] knots_out = {knots};
        double[] knotLength_out = {knotLength};
        y.c.a(points, h, knots_out, knotLength_out);
        knots = knots_out[0];
        knotLength = knotLength_out[0];
        double[][][] bezierPoints_out = {bezierPoints};
        double[][] curveParameters_out = {curveParameters};
        y.a.a(points, 3, i, j, knots, 0, bezierPoints_out, curveParameters_out);
        bezierPoints = bezierPoints_out[0];
        curveParameters = curveParameters_out[0];
        // Points and Bezier points are rotated back so callers get them in the original frame.
        if (rotated) {
            interpolatedPoints_out[0] = points;
            a(sin, cos, true, interpolatedPoints_out);
            points = interpolatedPoints_out[0];
            bezierPoints_out[0] = bezierPoints;
            a(sin, cos, true, bezierPoints_out);
            bezierPoints = bezierPoints_out[0];
        }

        y.c.a(curveParameters, knotLength);
        this.gBS = points;
        this.dEZ = bezierPoints;
        this.e = curveParameters;

        return true;
    }

    /// <summary>
    /// Tries the compute curve.
    /// </summary>
    /// <returns>True if succeeded.</returns>
    public boolean a() {
        boolean result = false;
        try {
            // e() writes the fields only at its end, so a false result leaves dEZ and e as they
            // were, null if never computed.
            if (this.gBR != null && this.d != null)
                result = false;
            else {
                result = this.e();
            }
            return result;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /// <summary>
    /// Gets the curve parameters.
    /// </summary>
    /// <returns>The curve parameters.</returns>
    public double[] b() {
        return this.e;
    }

    /// <summary>
    /// Gets the Bezier points needed to draw the spline.
    /// </summary>
    /// <value>
    /// The Bezier points.
    /// </value>
    public l[] bTs() {
        // Call only after a() returned true. Before that dEZ is null and k throws a
        // NullPointerException.
        return k(this.dEZ);
    }

    /// <summary>
    /// Gets the fit points used to compute the curve.
    /// </summary>
    /// <value>
    /// The fit points.
    /// </value>
    public l[] bTt() {
        return k(this.gBS);
    }

    // Converts a point to its x, y and z coordinates.
    private static double[] d(DgnPoint p) {
        return new double[]{(p.getX()), (p.getY()), (p.getZ())};
    }

    // Converts coordinate arrays to 2D points.
    private static l[] k(double[][] points) {
        // Only x and y are kept, so each row needs at least two entries.
        l[] cPoints = new l[(points.length)];
        for (int i = 0; i < points.length; i++) {
            cPoints[i] = new l((points[i][0]), (points[i][1]));
        }
        return cPoints;
    }

    // Converts points to arrays of x, y and z coordinates.
    private static double[][] u(i<DgnPoint> list) {
        int maxCount = (list.size());
        double[][] pointCoordinatesList = new double[maxCount][];
        for (int i = 0; i < maxCount; i++) {
            pointCoordinatesList[i] = new double[3];
            pointCoordinatesList[i][0] = (list.get_Item(i).getX());
            pointCoordinatesList[i][1] = (list.get_Item(i).getY());
            pointCoordinatesList[i][2] = (list.get_Item(i).getZ());
        }
        return pointCoordinatesList;
    }

    // Transforms the points with the current matrix.
    private static i<DgnPoint> a(DgnPoint[] coordinates) {
        i<DgnPoint> dgnPoints = new i<DgnPoint>();
        for (DgnPoint coordinate : coordinates) {
            dgnPoints.addItem(com.belvovio.viewer.internal.c.a.cd.g.gp.a.a((coordinate), a_4));
        }
        return dgnPoints;
    }

    // Keeps only the end points when every segment is parallel to the first one.
    private static void a(double[][][] fitPointsParam_out) {
        // Fewer than three points form at most one segment, so there is nothing to compare.
        if (fitPointsParam_out[0].length < 3) {
            return;
        }
        double dx1 = fitPointsParam_out[0][0][0] - fitPointsParam_out[0][1][0];
        double dy1 = fitPointsParam_out[0][0][1] - fitPointsParam_out[0][1][1];
        boolean sameRotation = true;
        for (int i = 1; i < fitPointsParam_out[0].length - 1; ++i) {
            double dx = fitPointsParam_out[0][i][0] - fitPointsParam_out[0][i + 1][0];
            double dy = fitPointsParam_out[0][i][1] - fitPointsParam_out[0][i + 1][1];
            // Segment i is parallel to the first segment when dx*dy1 matches dy*dx1. The margin of
            // 0.0001 is absolute, so the test depends on the coordinate scale.
            double diff1 = dx * dy1;
            double diff2 = dy * dx1;
            if (ad.a(diff1 - diff2) > 0.0001) {
                sameRotation = false;
                break;
            }
        }
        if (sameRotation) {
            int lastIndex = fitPointsParam_out[0].length - 1;
            // For example (0,0), (1,1), (2,2) becomes (0,0), (2,2). The new rows hold only x and
            // y.
            fitPointsParam_out[0] = new double[][]{{fitPointsParam_out[0][0][0], fitPointsParam_out[0][0][1]},
                    {fitPointsParam_out[0][lastIndex][0], fitPointsParam_out[0][lastIndex][1]}};
        }
    }

    // Builds a straight cubic Bezier segment between two fit points.
    private static void a(double[][] fitPoints,
                          double[][][] bezierPoints_out, double[][] parameters_out) {
        // The control points lie at one and two thirds of the chord. From (0,0) to (3,0) they are
        // (1,0) and (2,0), and the parameters are {0,0,0,0,3,3,3,3}.
        double x = fitPoints[0][0] - fitPoints[1][0];
        double y = fitPoints[0][1] - fitPoints[1][1];
        double distance = ad.s(x * x + y * y);
        parameters_out[0] = new double[]{0, 0, 0, 0, distance, distance, distance, distance};
        bezierPoints_out[0] = new double[4][];
        bezierPoints_out[0][0] = new double[]{fitPoints[0][0], fitPoints[0][1]};
        bezierPoints_out[0][3] = new double[]{fitPoints[1][0], fitPoints[1][1]};
        for (int i = 1; i < 3; ++i) {
            bezierPoints_out[0][i] =
                    new double[]{fitPoints[0][0] - x * i / 3, fitPoints[0][1] - y * i / 3};
        }
    }

    /// <summary>
    /// Computes the tangent defined by the first three points.
    /// </summary>
    /// <param name="points">2D coordinates of the points.</param>
    /// <param name="sin_out">Sinus of out tangent angle.</param>
    /// <param name="cos_out">Cosinus of out tangent angle.</param>
    /// <returns>True if the tangent was computed.</returns>
    private static boolean a(double[][] points, double[] sin_out, double[] cos_out) {
        int count = points.length;
        boolean canCompute = false;
        for (int i = 1; i < count; ++i) {
            // The tangent is skipped only when every x step increases by at least 10. Any decrease
            // or smaller step allows rotation.
            if (points[i - 1][0] > points[i][0] || points[i][0] - points[i - 1][0] < 10) {
                canCompute = true;
                break;
            }
        }
        if (!canCompute) {
            sin_out[0] = 0;
            cos_out[0] = 0;
            return false;
        }
        double[] fp1 = points[0];
        double[] fp2 = points[1];
        double[] fp3 = points[2];
        // center is the midpoint of the first and third points.
        double[] center = new double[fp1.length];
        for (int i = 0; i < center.length; ++i) {
            center[i] = (fp3[i] + fp1[i]) / 2.0;
        }
        double a = ad.s(ad.f(fp1[0] - fp2[0], 2) + ad.f(fp1[1] - fp2[1], 2));
        double b = ad.s(ad.f(fp2[0] - fp3[0], 2) + ad.f(fp2[1] - fp3[1], 2));
        double c = ad.s(ad.f(fp3[0] - fp1[0], 2) + ad.f(fp3[1] - fp1[1], 2));
        double length = ad.s((2 * a * a + 2 * b * b - c * c)) / 2;
        cos_out[0] = (fp2[1] - center[1]) / length;
        sin_out[0] = (fp2[0] - center[0]) / length;

        return true;
    }

    // Rotates the points in place; reverse rotates them back.
    private static void a(double sin, double cos, boolean reverse,
                          double[][][] points_out) {
        // Negating only sin turns the rotation into its inverse, since cos is the same for both
        // angles.
        if (reverse) {
            sin = -sin;
        }

        for (int i = 0; i < points_out[0].length; ++i) {
            // Both results are computed before either is stored, so y uses the original x.
            double x = points_out[0][i][0] * cos - points_out[0][i][1] * sin;
            double y = points_out[0][i][0] * sin + points_out[0][i][1] * cos;
            points_out[0][i][0] = x;
            points_out[0][i][1] = y;
        }
    }

    // Inserts ten cubic-spline points into each segment between the fit points.
    private static boolean a(double[][] fitPoints,
                             double[][][] interpolatedPoints_out) {
        int length = fitPoints.length;
        boolean result = false;
        // Segments are filled from the last one backward. Inserting before point i+1 never shifts
        // the points still to be processed.
        int interPointIndex = length - 1;

        i<double[]> pointList = Z.j(fitPoints);

        double h;  // delta t
        double delta;

        int pointAmount;
        int i, j;

        y.b cubicSpline = new y.b();

        cubicSpline.a(fitPoints);
        result = true;

        for (i = length - 2; i > -1; --i) {
            pointAmount = 10;
            // The step divides the segment's x range into 11 parts. A segment from x=0 to x=11
            // gets points at 10 down to 1.
            h = (fitPoints[i + 1][0] - fitPoints[i][0]) / (pointAmount + 1);
            delta = fitPoints[i + 1][0];
            for (j = 0; j < pointAmount; j++) {
                delta -= h;
                double second = cubicSpline.a(delta, i);
                // Each new point is inserted at the same index, pushing the earlier ones right, so
                // the points end up in ascending x order. Their z is 0.
                pointList.insertItem(interPointIndex, new double[]{
                        delta, second, 0});
            }
            interPointIndex--;
        }

        interpolatedPoints_out[0] = (double[][]) pointList.toArray(new double[0][0]);

        // result is always true here.
        return result;

    }
}
