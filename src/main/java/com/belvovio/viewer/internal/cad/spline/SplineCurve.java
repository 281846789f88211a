/*
 * Holds a spline read from a CadSpline in one of two forms and, on build(), derives the other
 * form. The constructor picks mode 0 for control points with knots, or mode 1 for fit points
 * alone, and stores the points as {x, y, z} rows. build() must run before the derived arrays are
 * read. Mode 0 refines the control points by knot insertion and keeps every third one as a fit
 * point. Mode 1 makes a straight cubic, an up-sampled three-point curve or a general fit through
 * KnotParameterization and SplineSolver. Many helpers take one-element arrays as out parameters.
 */
package com.belvovio.viewer.internal.cad.spline;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.lib.engine.cad.common.exceptions.ArchiveException;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.lib.engine.cad.internals.containers.ObjectStack;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.format.support.ArrayConverters;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.cad.render.Splines;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SplineCurve extends Splines {
    //region Private Members
    private int mode;
    /**
     * Set only in fit-point mode, from the spline's extra flag; control-point building always uses
     * 3.
     */
    private int degree;
    /**
     * Start and end tangents as x, y, z, passed to SplineSolver in fit-point mode.
     */
    private double[] startTangent;
    private double[] endTangent;
    /**
     * In mode 0 this is the input knot vector; in mode 1 build() sets it.
     */
    private double[] knots;
    /**
     * In fit-point mode controlPoints is set only by a successful build(), and in control-point
     * mode the same holds for fitPoints.
     */
    private double[][] controlPoints;
    private double[][] fitPoints;
    //endregion

    public SplineCurve(CadSpline spline) {
        // The constructor takes control points with knots and no fit points, or fit points with
        // neither control points nor knots. Any other mix throws.
        if (spline.getControlPointsHolder().size() > 0 && spline.getFitPointsHolder().size() == 0 && spline.getKnotValuesHolder().size() > 0) {
            initFromControlPoints(spline.getControlPointsHolder(), spline.getKnotValuesHolder());
        } else if (spline.getControlPointsHolder().size() == 0 && spline.getFitPointsHolder().size() > 0 && spline.getKnotValuesHolder().size() == 0) {
            initFromFitPoints(spline.getFitPointsHolder(), spline.getExtraFlag(), spline.getStartTangent(), spline.getEndTangent());
        } else {
            throw new ArgumentException2("Class is intended only for use splines defined scenario 1 or scenario 2 (see dwg specification).");
        }
    }

    /**
     * Cubic Bernstein form: t = 0 gives p0, t = 1 gives p3, and t = 0.5 gives (p0 + 3p1 + 3p2 +
     * p3)/8.
     */
    public static Vector4 bezierPoint(float t, Vector4 p0, Vector4 p1, Vector4 p2, Vector4 p3) {
        double mt = 1 - t;
        double mt2 = mt * mt;
        double t2 = t * t;

        return Vector4.add(Vector4.add(Vector4.add(Vector4.scale(p0, mt * mt2), Vector4.scale(p1, 3 * mt2 * t)),
                Vector4.scale(p2, 3 * mt * t2)),
                Vector4.scale(p3, t2 * t));
    }

    //region public methods
    public static boolean isValidSpline(CadSpline spline) {
        // True only when control points, fit points and knots are all present, a combination the
        // constructor does not accept.
        return spline.getControlPointsNumber() > 0 && spline.getFitPointsNumber() > 0 && spline.getKnotsNumber() > 0;
    }

    public boolean build() {
        // Any RuntimeException raised while building is reported as false.
        try {
            switch (mode) {
                case 0:
                    return buildFromControlPoints();

                case 1:
                    return buildFromFitPoints();
            }
        } catch (RuntimeException re) {
            return false;
        }

        return false;
    }

    public double[] getKnots() {
        // Returns the stored array itself, so changes made by the caller reach this object. It is
        // null in fit-point mode before a successful build().
        return knots;
    }

    public Vector4[] getControlPoints() {
        // Builds new float points with w set to 1 on each call.
        return toPoints(controlPoints);
    }

    public Vector4[] getFitPoints() {
        return toPoints(fitPoints);
    }
    //endregion

    //region helper methods
    private static double[][] toCoordinates(ItemList<Cad3DPoint> pts) {
        int size = pts.size();
        double[][] res = new double[size][];
        for (int i = 0; i < size; i++) {
            res[i] = new double[3];
            res[i][0] = pts.get_Item(i).getX();
            res[i][1] = pts.get_Item(i).getY();
            res[i][2] = pts.get_Item(i).getZ();
        }
        return res;
    }

    private static double[][] listToCoordinates(List<Vector4> pts) {
        int size = pts.size();
        double[][] res = new double[size][];
        for (int i = 0; i < size; i++) {
            res[i] = new double[3];
            res[i][0] = pts.get(i).getX();
            res[i][1] = pts.get(i).getY();
            res[i][2] = pts.get(i).getZ();
        }
        return res;
    }

    private static double[] pointToArray(Cad3DPoint tangent) {
        return new double[]{tangent.getX(), tangent.getY(), tangent.getZ()};
    }

    private static Vector4[] toPoints(double[][] data) {
        Vector4[] points = new Vector4[data.length];
        for (int i = 0; i < data.length; i++) {
            points[i] = new Vector4((float) data[i][0], (float) data[i][1], (float) data[i][2], 1.0);
        }
        return points;
    }

    private static void simplifyLine(final double[][][] data) {

        // data is a one-element holder, and input with fewer than three points is left as is.
        if (data[0].length < 3) {
            return;
        }

        // Each later step vector is compared with the first through the three components of their
        // cross product, using an absolute 1e-4 tolerance, so the result depends on coordinate
        // scale. Example: (0,0,0), (1,1,0), (2,2,0) gives zero components and collapses to two
        // points.
        double dx = data[0][0][0] - data[0][1][0];
        double dy = data[0][0][1] - data[0][1][1];
        double dz = data[0][0][2] - data[0][1][2];
        boolean isFlat = true;
        for (int i = 1; i < data[0].length - 1; i++) {
            double dx2 = data[0][i][0] - data[0][i + 1][0];
            double dy2 = data[0][i][1] - data[0][i + 1][1];
            double dz2 = data[0][i][2] - data[0][i + 1][2];
            if (MathOps.abs(dx2 * dy - dx * dy2) > 1e-4 || MathOps.abs(dy2 * dz - dy * dz2) > 1e-4
                    || MathOps.abs(dz2 * dx - dz * dx2) > 1e-4) {
                isFlat = false;
                break;
            }
        }
        // Steps parallel in either direction count as flat; only copies of the first and last
        // points remain.
        if (isFlat) {
            int index = data[0].length - 1;
            data[0] = new double[][]{
                    new double[]{data[0][0][0], data[0][0][1], data[0][0][2]},
                    new double[]{data[0][index][0], data[0][index][1], data[0][index][2]}};
        }
    }

    private static void makeLineSegment(double[][] fitPoints, final double[][][] controlPointsRef, final double[][] knotsRef) {
        //Use this method when we only have 2 fit points, guard against that as client.

        double dx = fitPoints[0][0] - fitPoints[1][0];
        double dy = fitPoints[0][1] - fitPoints[1][1];
        double dz = fitPoints[0][2] - fitPoints[1][2];
        double dist = MathOps.sqrt(dx * dx + dy * dy + dz * dz);

        // Makes a clamped cubic over the length d, with control points at 0, 1/3, 2/3 and 1 of the
        // way. Example: (0,0,0) to (3,0,0) gives d = 3 and control x values 0, 1, 2, 3.
        knotsRef[0] = new double[]{0, 0, 0, 0, dist, dist, dist, dist};
        controlPointsRef[0] = new double[4][];
        controlPointsRef[0][0] = new double[]{fitPoints[0][0], fitPoints[0][1], fitPoints[0][2]};
        controlPointsRef[0][3] = new double[]{fitPoints[1][0], fitPoints[1][1], fitPoints[1][2]};

        for (int i = 1; i < 3; i++) {
            controlPointsRef[0][i] = new double[]{
                    fitPoints[0][0] - (dx * i) / 3,
                    fitPoints[0][1] - (dy * i) / 3,
                    fitPoints[0][2] - (dz * i) / 3
            };
        }
    }

    private static boolean computeCenter(double[][] current, double[] x, double[] y) {
        int fitLength = current.length;
        boolean order = false;
        // order becomes true as soon as x falls or rises by less than 10 between neighbours. If
        // every x step rises by at least 10, x and y are set to zero and false is returned.
        for (int i = 1; i < fitLength; i++) {
            if (current[i - 1][0] > current[i][0] || current[i][0] - current[i - 1][0] < 10) {
                order = true;
                break;
            }
        }

        if (!order) {
            x[0] = (int) 0;
            y[0] = (int) 0;
            return false;
        }

        //only called when there are 3 fit points
        double[] point1 = current[0];
        double[] point2 = current[1];
        double[] point3 = current[2];

        // point4 is the midpoint of the first and last points. ang is the length of the median
        // from the middle point to it, computed from the XY side lengths a, b and c.
        int size = point1.length;
        double[] point4 = new double[size];

        for (int i = 0; i < size; i++) {
            point4[i] = ((point3[i] + point1[i]) / 2);
        }

        double a = MathOps.sqrt(MathOps.pow(point1[0] - point2[0], 2) + MathOps.pow(point1[1] - point2[1], 2));
        double b = MathOps.sqrt(MathOps.pow(point2[0] - point3[0], 2) + MathOps.pow(point2[1] - point3[1], 2));
        double c = MathOps.sqrt(MathOps.pow(point3[0] - point1[0], 2) + MathOps.pow(point3[1] - point1[1], 2));
        double ang = MathOps.sqrt(2 * a * a + 2 * b * b - c * c) / 2;

        // x and y form the unit XY direction from point4 to the middle point. Example: (0,0),
        // (1,1), (2,0) gives point4 (1,0), a = b = √2, c = 2 and ang 1, so x is 0 and y is 1.
        y[0] = (point2[1] - point4[1]) / ang;
        x[0] = (point2[0] - point4[0]) / ang;
        return true;
    }

    /**
     * Rotates each XY pair by the angle with cosine x and sine y. reverse negates the sine, which
     * undoes a forward call made with the same arguments. Rows are changed in place, z is left
     * alone, and other holders of the same row arrays see the change.
     */
    private static void rotatePoints(double y, double x, boolean reverse, final double[][][] data) {
        //point list input

        if (reverse) {
            y = -y;
        }

        for (int i = 0; i < data[0].length; i++) {
            double x0 = data[0][i][0] * x - data[0][i][1] * y;
            double y0 = data[0][i][0] * y + data[0][i][1] * x;
            data[0][i][0] = x0;
            data[0][i][1] = y0;
        }
    }

    /**
     * Fits a free-ended cubic spline that treats the points as y over x. It adds 10 evenly spaced
     * samples inside each interval, with z taken from the first point, so 3 points become 23. It
     * always returns true.
     */
    private static boolean sampleCurve(double[][] fitPoints, final double[][][] fitPointsRef) {
        int newLength = fitPoints.length;
        int index = newLength - 1;

        List<double[]> merge = new ArrayList<>();
        Collections.addAll(merge, fitPoints);

        CubicSpline spline = new CubicSpline();
        spline.fitFreeEnds(fitPoints);
        int size = 10;

        // Intervals are walked from last to first, and each sample goes in at the same index. The
        // new points therefore land just before fitPoints[i+1] in ascending x, spaced one eleventh
        // of the interval's x span apart.
        for (int i = newLength - 1 - 1; i > -1; i--) {
            double step = (fitPoints[i + 1][0] - fitPoints[i][0]) / (size + 1);
            double x = fitPoints[i + 1][0];
            for (int j = 0; j < size; j++) {
                x -= step;
                double y = spline.evaluate(x, i);
                merge.add(index, new double[]{x, y, fitPoints[0][2]});
            }
            index--;
        }
        fitPointsRef[0] = merge.toArray(new double[0][]);
        return true;
    }
    //endregion

    //region Init
    //---------------------------------------------------------------------------------------------Init
    private void initFromFitPoints(ItemList<Cad3DPoint> fitPoints, int degree, Cad3DPoint startTangent, Cad3DPoint endTangent) {
        mode = 1;
        this.fitPoints = toCoordinates(fitPoints);
        this.degree = degree;
        this.startTangent = pointToArray(startTangent);
        this.endTangent = pointToArray(endTangent);
        // The constructor calls this only with at least one point, so a single fit point is what
        // gets rejected here.
        if (this.fitPoints.length < 2) {
            throw new ArchiveException("Fit points must be over 1.", new ArgumentException2("fitPointsParam"));
        }
    }

    private void initFromControlPoints(ItemList<Cad3DPoint> controlPoints, ItemList<Double> knotValues) {
        mode = 0;
        this.controlPoints = toCoordinates(controlPoints);
        // Knots are taken as given; their count is checked against the control points only in
        // build().
        knots = ArrayUtils.toDoubleArray(knotValues);
    }
    //endregion

    //region Build
    //---------------------------------------------------------------------------------------------Build
    private boolean buildFromControlPoints() {
        ItemList<Double> knotParams;
        List<double[]> controlPts;
        // The degree is fixed at 3 here. The knot count must be the control-point count + 4, or
        // build fails. Example: 4 control points and 8 knots give toBuild 2.
        int toBuild = knots.length - 6;

        int degree = 3;
        if (toBuild != controlPoints.length - (degree - 1)) {
            return false;
        }

        knotParams = new ItemList<>();
        knotParams.addRange(ArrayConverters.toDoubleList(knots));
        controlPts = new ArrayList<>();
        Collections.addAll(controlPts, controlPoints);

        // controlPts is replaced in place with the refined points.
        refineControlPoints(knotParams, controlPts);

        ItemList<double[]> fitPoints = new ItemList<>();
        // Every third refined point from index 0 becomes a fit point, toBuild of them. For 4
        // points and 8 knots these are the first and last control points.
        for (int i = 0; i < toBuild; i++) {
            fitPoints.addItem(controlPts.get(i * (degree)));
        }
        this.fitPoints = (double[][]) fitPoints.toArray(new double[0][0]);

        return true;
    }

    private void refineControlPoints(ItemList<Double> knotParams, List<double[]> controlPts) {
        ObjectStack stack = new ObjectStack();
        Vector4[] data = toPoints(controlPts.toArray(new double[0][0]));
        for (Vector4 datum : data) {
            stack.add(datum);
        }

        int degree = 3;
        // The loop runs toBuild − current times, both worked out from the knot and point counts.
        // Example: 8 knots and 4 points give 2 and 2, so nothing is inserted.
        int toBuild = (knots.length - degree - degree - 1) * (degree - 1);
        int current = (knotParams.size() - (degree - 1) * (knotParams.size() - stack.size() - 1));

        for (int i = 0; i < toBuild - current; i++) {
            // the stack grows by two points per pass, so the index is recomputed each time
            int index = (knotParams.size() - stack.size() - 1) + 1 + i * degree;

            // The same knot value is inserted twice in each pass.
            insertPoint(knotParams.get_Item(index).doubleValue(), knotParams, stack);
            insertPoint(knotParams.get_Item(index).doubleValue(), knotParams, stack);
        }

        controlPts.clear();
        // The caller's list is cleared and refilled, so it holds the refined points.
        Collections.addAll(controlPts, listToCoordinates(stack));
    }

    private boolean buildFromFitPoints() {
        // Shares row arrays with the fitPoints field, so the in-place rotations below change those
        // rows until the reverse rotation near the end.
        double[][] tempPoints = fitPoints;

        int degree = this.degree;
        boolean isEllipticalArc = false;
        double[] knots = null;
        double[][] controlPoints = null;
        double trim = 0.0;
        double centerX = 0.0;
        double centerY = 0.0;

        double[][][] refLine = new double[][][]{tempPoints};
        simplifyLine(refLine);
        tempPoints = refLine[0];

        // Input that is, or collapses to, two points becomes makeLineSegment's straight cubic and
        // is stored at once. Knot computation and the degree are skipped.
        if (tempPoints.length == 2) {
            double[][][] controlPointsRef = new double[][][]{controlPoints};
            double[][] knotsRef = new double[][]{knots};
            makeLineSegment(tempPoints, controlPointsRef, knotsRef);
            controlPoints = controlPointsRef[0];
            knots = knotsRef[0];

            fitPoints = tempPoints;
            this.controlPoints = controlPoints;
            this.knots = knots;
            return true;
        }

        //Handle the elliptical arc case
        if (tempPoints.length == 3) {
            double[] yRef = new double[]{0};
            double[] xRef = new double[]{0};

            isEllipticalArc = computeCenter(tempPoints, xRef, yRef);

            centerX = xRef[0];
            centerY = yRef[0];

            if (isEllipticalArc) {
                double[][][] fitPointsReference = new double[][][]{tempPoints};
                boolean reverse = false;
                rotatePoints(centerX, centerY, reverse, fitPointsReference);
                tempPoints = fitPointsReference[0];
            }

            double[][][] fitPtsRef = new double[][][]{null};
            boolean error = !sampleCurve(tempPoints, fitPtsRef);
            tempPoints = fitPtsRef[0];

            if (error) {
                return false;
            }
        }

        int tangentsIncluded = 3;

        double[][] knotsRef = new double[][]{knots};
        double[] trimRef = new double[]{trim};
        // computeKnots fills the knots and a trim through the holders. computeControlPoints then
        // replaces the knots with its own output, and that array is the one scale adjusts at the
        // end.
        KnotParameterization.computeKnots(tempPoints, degree, knotsRef, trimRef);
        knots = knotsRef[0];
        trim = trimRef[0];

        double[][][] controlPointsRef = new double[][][]{controlPoints};
        double[][] knotsRef4 = new double[][]{null};
        SplineSolver.computeControlPoints(tempPoints, tangentsIncluded,
                startTangent,
                endTangent, knots,
                degree, controlPointsRef, knotsRef4);
        controlPoints = controlPointsRef[0];
        knots = knotsRef4[0];

        // Undoes the earlier rotation on both the sample points and the solved control points, so
        // the results come back in the input frame.
        if (isEllipticalArc) {
            double[][][] points = new double[][][]{tempPoints};
            rotatePoints(centerX, centerY, true, points);
            tempPoints = points[0];
            controlPointsRef = new double[][][]{controlPoints};
            rotatePoints(centerX, centerY, true, controlPointsRef);
            controlPoints = controlPointsRef[0];
        }

        KnotParameterization.scale(knots, trim);

        // For three-point input fitPoints now holds the densified samples, not the original three
        // points.
        fitPoints = tempPoints;
        this.controlPoints = controlPoints;
        this.knots = knots;

        return true;
    }
    //endregion

}
