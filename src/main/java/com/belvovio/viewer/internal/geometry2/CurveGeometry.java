/*
 * Converts curve descriptions into sampled point lists and also supplies small 3D plane and
 * Bernstein-basis helpers. determinant is the building block for planeThroughPoints, while
 * planeFromPointAndNormal builds a plane from a normal given by two points. quadraticSpline,
 * cubicSpline and quarticSpline share one pattern: turn knots, optional weights and control points
 * into piecewise Bezier control points, mark degenerate knot spans in a BitMask, then sample every
 * kept span at 65 parameter values into slot 0 of the caller's array. arcToPoints turns an
 * end-point arc description into center form, measures the start angle and sweep with
 * angleBetween, then samples the ellipse through ellipsePoint. collectCurvePoints hands splitting
 * and conversion to BezierConverter and drops segments whose control points all coincide.
 */
package com.belvovio.viewer.internal.geometry2;

import com.belvovio.viewer.internal.vendor.libs.cad.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.vendor.libs.cad.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.core.bezier.BezierConverter;
import com.belvovio.viewer.internal.shared.imaging.cad.core.geometry.RectBounds;

/// <summary>
/// The Curve Geometry class.
/// </summary>
public final class CurveGeometry
{
    /// <summary>
    /// Gets the determinant of the 3x3 matrix whose rows are the given vectors.
    /// </summary>
    /// <param name="vector1">First row.</param>
    /// <param name="vector2">Second row.</param>
    /// <param name="vector3">Third row.</param>
    /// <returns>The determinant.</returns>
    public static float determinant(float[] vector1, float[] vector2, float[] vector3)
    {
        // Each row must have at least three entries. Only the first three of each row are read, so
        // longer arrays are accepted and their extra entries are ignored.
        if (vector2.length < 3)
            throw new ArgumentException("Wrong point data.");
        if (vector1.length < 3)
            throw new ArgumentException("Wrong point data.");
        if (vector3.length < 3)
            throw new ArgumentException("Wrong point data.");

        float a11 = vector1[0], a12 = vector1[1], a13 = vector1[2];
        float a21 = vector2[0], a22 = vector2[1], a23 = vector2[2];
        float a31 = vector3[0], a32 = vector3[1], a33 = vector3[2];
        // Expands the 3x3 determinant by the rule of Sarrus. For example, rows (1,0,0), (0,2,0),
        // (0,0,3) give 1*2*3 = 6, and every other product is zero. Swapping two rows flips the
        // sign.
        return a11 * a22 * a33 + a12 * a23 * a31 + a13 * a21 * a32 - a13 * a22 * a31 - a12 * a21 * a33 - a11 * a23 *
        a32;
    }

    /// <summary>
    /// Gets the plane coefficients for the normal running from point to vector1, passing through vector2.
    /// </summary>
    /// <param name="point">Start of the normal.</param>
    /// <param name="vector1">End of the normal.</param>
    /// <param name="vector2">Point on the plane.</param>
    /// <returns>The plane coefficients A, B, C, D.</returns>
    public static float[] planeFromPointAndNormal(float[] point, float[] vector1, float[] vector2)
    {
        // All three inputs must hold at least x, y, z. Any further entries are ignored.
        if (vector1.length < 3)
            throw new ArgumentException("Wrong point data.");
        if (point.length < 3)
            throw new ArgumentException("Wrong point data.");
        if (vector2.length < 3)
            throw new ArgumentException("Wrong point data.");

        // The result layout is A, B, C, D, such that A*x + B*y + C*z + D = 0 for every point on
        // the plane.
        float[] plane = new float[4];
        // The normal is the raw difference vector1 - point and is not normalised, so the length of
        // (A, B, C) equals the distance between those two points. For example, point (0,0,0) and
        // vector1 (0,0,2) give (0,0,2).
        plane[0] = vector1 [0] - point[0];
        plane[1] = vector1 [1] - point[1];
        plane[2] = vector1 [2] - point[2];
        //D  = - (A*x1 + B*y1 + C*z1)
        float D = - (plane[0] * vector2[0] + plane[1] * vector2[1] + plane[2] * vector2[2]);
        // D is chosen so that vector2 satisfies the plane equation. Continuing the example with
        // vector2 (5,5,1): D = -(0 + 0 + 2*1) = -2, giving 2z - 2 = 0, the plane z = 1.
        plane[3] = D;
        return plane;
    }


    /// <summary>
    /// Gets the coefficients of the plane through three points.
    /// </summary>
    /// <param name="point1">Point3D.</param>
    /// <param name="point2">Point3D.</param>
    /// <param name="point3">Point3D.</param>
    /// <returns>The plane coefficients A, B, C, D.</returns>
    public static float[] planeThroughPoints(float[] point1, float[] point2, float[] point3)
    {
        // Each point needs at least three coordinates. Further entries are ignored.
        if (point2.length < 3)
            throw new ArgumentException("Wrong point data.");
        if (point1.length < 3)
            throw new ArgumentException("Wrong point data.");
        if (point3.length < 3)
            throw new ArgumentException("Wrong point data.");

        float[] plane = new float[4];
        // These arrays hold the x column, y column and z column of the three points, and vector4
        // is a column of ones. determinant reads them as rows, which gives the same value as the
        // column layout drawn below because a matrix and its transpose have equal determinants.
        // Replacing one coordinate column by ones yields the A, B and C of the plane.
        float[] vector1 = new float[] { point1[0], point2[0], point3[0] };
        float[] vector2 = new float[] { point1[1], point2[1], point3[1] };
        float[] vector3 = new float[] { point1[2], point2[2], point3[2] };
        float[] vector4 = new float[] { 1f, 1f, 1f };
        //A = | 1 y1 z1 |
        //    | 1 y2 z2 |
        //    | 1 y3 z3 |
        plane[0] = CurveGeometry.determinant(vector4, vector2, vector3);
        //B = | x1 1 z1 |
        //    | x2 1 z2 |
        //    | x3 1 z3 |
        plane[1] = CurveGeometry.determinant(vector1, vector4, vector3);
        //C = | x1 y1 1 |
        //    | x2 y2 1 |
        //    | x3 y3 1 |
        plane[2] = CurveGeometry.determinant(vector1, vector2, vector4);
        //D = - | x1 y1 z1 |
        //      | x2 y2 z2 |
        //      | x3 y3 z3 |
        plane[3] = -CurveGeometry.determinant(vector1, vector2, vector3);
        // For points (1,0,0), (0,1,0), (0,0,1) this yields A = B = C = 1 and D = -1, the plane x +
        // y + z - 1 = 0. If the three points are collinear or coincide, the rows are linearly
        // dependent and all four coefficients come out zero.
        return plane;
    }

    /// <summary>
    /// Get point on ellipse.
    /// </summary>
    /// <param name="axis1">First axis of ellipse.</param>
    /// <param name="axis2">Second axis of ellipse.</param>
    /// <param name="center">Center of ellipse.</param>
    /// <param name="axisDirection1">Axis direction.</param>
    /// <param name="axisDirection2">Axis direction.</param>
    /// <param name="angle">Point angle in degrees.</param>
    /// <param name="rotation">Point rotation.</param>
    /// <returns><see cref="Vector4"/></returns>
    public static Vector4 ellipsePoint(float axis1, float axis2, Vector4 center,
        Vector4 axisDirection1, Vector4 axisDirection2, float angle, float rotation)
    {
        // Builds the point in the ellipse's own frame: the cosine term runs along axisDirection1
        // and the sine term along the derived second axis. The result is then rotated about Z and
        // moved to the center.
        Vector4 point = new Vector4();
        // The second in-plane axis is derived from axisDirection2 rather than taken directly. When
        // axisDirection2 is the plane normal and axisDirection1 a unit in-plane axis, as
        // arcToPoints passes, the cross product gives the in-plane direction perpendicular to
        // axisDirection1.
        Vector4 tmp_axis = Vector4.cross(axisDirection2, axisDirection1);
        // The angle is converted from degrees to radians before cos and sin. Each coordinate is
        // axis1*cos(t)*axisDirection1 + axis2*sin(t)*tmp_axis. For example, axis1 = 2, axis2 = 1
        // and angle 90 give cos near 0 and sin 1, so the point lies one unit along tmp_axis.
        point.setX((float) (axis1 * MathOps.cos(angle * 3.141592653589793 / 180.0) * axisDirection1.getX()
                + axis2 * MathOps.sin(angle * 3.141592653589793 / 180.0) * tmp_axis.getX()));

        point.setY((float) (axis1 * MathOps.cos(angle * 3.141592653589793 / 180.0) * axisDirection1.getY()
                + axis2 * MathOps.sin(angle * 3.141592653589793 / 180.0) * tmp_axis.getY()));

        point.setZ((float) (axis1 * MathOps.cos(angle * 3.141592653589793 / 180.0) * axisDirection1.getZ()
                + axis2 * MathOps.sin(angle * 3.141592653589793 / 180.0) * tmp_axis.getZ()));

        // W = 1 marks the vector as a homogeneous position, so the translation below moves it.
        // With W = 0 a translation matrix would leave it unchanged.
        point.setW(1.0);

        // The rotation about Z is applied while the point is still relative to the origin. It
        // therefore pivots about the ellipse center, not the world origin, and must precede the
        // translation.
        Matrix4x4 m = Matrix4x4.rotationZ(rotation);
        point.transform(m);
        // Only center's x, y and z are used for the translation. Its W is ignored.
        m = Matrix4x4.translation(center.getX(),
                center.getY(),
                center.getZ());
        point.transform(m);
        return point;

    }

    /// <summary>
    /// Gets the factorial.
    /// </summary>
    /// <param name="value">The value, read as unsigned 32-bit.</param>
    /// <returns>The factorial.</returns>
    static double factorial(long value)
    {
        // Accumulates in a double, so results beyond the long range do not wrap. Past 170! the
        // double overflows to infinity.
        double ret = 1;
        // Both the counter and value are masked to their low 32 bits, so value is read as
        // unsigned. For example, -1 counts up to 4294967295. Value 0 skips the loop and returns 1,
        // and value 4 returns 1*2*3*4 = 24.
        for (long i = 1; (i & 0xFFFFFFFFL) <= (value & 0xFFFFFFFFL); i++)
        {
            ret *= (i & 0xFFFFFFFFL);
        }

        return ret;
    }

    /// <summary>
    /// Bernstein basis polynomial.
    /// </summary>
    /// <param name="iResult">The index.</param>
    /// <param name="controlPointsCount">The degree.</param>
    /// <param name="param">The parameter.</param>
    /// <returns>The basis value.</returns>
    public static double bernsteinBasis(long iResult, long controlPointsCount, double param)
    {
        // Computes C(n, i) * t^i * (1 - t)^(n - i), with n = controlPointsCount and i = iResult,
        // using factorial for the binomial coefficient. For n = 2, i = 1, t = 0.5: 2/1/1 * 0.5 *
        // 0.5 = 0.5. The difference n - i is masked to 32 bits, so i is expected to lie between 0
        // and n.
        return CurveGeometry.factorial(controlPointsCount) / CurveGeometry.factorial(iResult) / 
    		CurveGeometry.factorial(((controlPointsCount & 0xFFFFFFFFL) - (iResult & 0xFFFFFFFFL)) & 0xFFFFFFFFL) 
    		* MathOps.pow(param, (iResult & 0xFFFFFFFFL)) 
    		* MathOps.pow(1.0 - param, ((controlPointsCount & 0xFFFFFFFFL) - (iResult & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
    }

    /// <summary>
    /// Collects the curve points, skipping segments whose control points all coincide.
    /// </summary>
    /// <param name="knots">The knots.</param>
    /// <param name="controlPoints">The control points.</param>
    /// <param name="startParam">The start param.</param>
    /// <param name="endParam">The end param.</param>
    /// <param name="samplesCount">The samples count.</param>
    /// <returns>The <see cref="Point3D"/> points.</returns>
    public static Point3D[][] collectCurvePoints(double[] knots,
        RectBounds[] controlPoints, double startParam,
        double endParam, int samplesCount)
    {
        // Collects one point array per kept segment, in segment order.
        ItemList<Point3D[]> collectedCrvPnts = new ItemList<Point3D[]>();
        // Splits the knot vector and control points into one control-point set per curve segment.
        // The per-segment sets are what the degeneracy test below inspects.
        RectBounds[][] curveSegments = BezierConverter.computeSplineSegments(knots, controlPoints);
        for (RectBounds[] controlPntsSet: curveSegments)
        {
            // The flag starts true and is only ANDed. A set with zero or one control point never
            // enters the loop, so it counts as degenerate and is skipped.
            boolean isZeroCrv = true;
            for (int index = 0; (index < controlPntsSet.length - 1); ++index)
            {
                // Compares left, top and right of each consecutive pair; bottom is not compared.
                // Because the threshold is Double.MIN_VALUE, only an exact zero difference counts
                // as equal. A NaN difference fails the comparison and keeps the segment.
                isZeroCrv = (isZeroCrv
                    && MathOps.abs(controlPntsSet[index].left - controlPntsSet[index + 1].left)
                        < Double.MIN_VALUE
                    && MathOps.abs(controlPntsSet[index].top - controlPntsSet[index + 1].top)
                        < Double.MIN_VALUE
                    && MathOps.abs(controlPntsSet[index].right - controlPntsSet[index + 1].right)
                        < Double.MIN_VALUE);
            }

            if (!isZeroCrv)
            {
                // Appends every point array that the rational conversion returns for this set,
                // keeping their order.
                collectedCrvPnts.addRange(BezierConverter.rationalCurveToBeziers(controlPntsSet));
            }
        }

        // Empty input or all-degenerate segments yield a zero-length outer array.
        return collectedCrvPnts.toArray(new Point3D[0][0]);
    }

    /// <summary>
    /// Quadratic spline.
    /// </summary>
    /// <param name="controlPointsCount">The count of control points.</param>
    /// <param name="knots">The knots.</param>
    /// <param name="weights">The weights.</param>
    /// <param name="controlPoints">The control points.</param>
    /// <param name="bezierControlPoints">Receives the interpolated points.</param>
    /// <returns>The <see cref="System.Boolean"/> result.</returns>
    public static boolean quadraticSpline(int controlPointsCount, float[] knots, float[] weights,
        Vector4[] controlPoints, Vector4[][] bezierControlPoints)
    {
        ItemList<Vector4> interpolatedPoints = new ItemList<Vector4>();
        // Slot 0 is filled with an empty array before any check, so each false return leaves the
        // caller an empty array rather than earlier content.
        bezierControlPoints[0] = interpolatedPoints.toArray(new Vector4[0]);
        try
        {
            // A quadratic spline needs at least three control points.
            if ((controlPointsCount <= 2))
                return false;
            // Null weights select the non-rational path. Otherwise there must be one weight per
            // control point.
            if (weights != null && weights.length < controlPointsCount)
                return false;

            // doublePointsCount is the count of interior control points, n - 2, and the Bezier
            // buffer holds 2*(n - 2) + 3 slots. For n = 4 that is 2 interior points, 7 slots and
            // bezierControlPointsCount2 = 5.
            int doublePointsCount = controlPointsCount - 2;
            int bezierControlPointsCount = doublePointsCount * 2 + 3;

            // Sampling uses only slots 1 through bezierControlPointsCount - 2, which is why the
            // copy further down starts at 1 with this length.
            int bezierControlPointsCount2 = bezierControlPointsCount - 2;
            Vector4[] bezierCtrPnts = new Vector4[bezierControlPointsCount];
            // One bit per span, all set initially. A cleared bit marks a span whose control points
            // could not be built, and the sampler skips it.
            BitMask isZeroCntrlPoint = new BitMask(doublePointsCount);
            isZeroCntrlPoint.setAll();
            if (weights == null)
            {
                // The first and last slots take the end control points unchanged, or scaled by
                // their weights in the rational case.
                bezierCtrPnts[0] = controlPoints[0];
                bezierCtrPnts[bezierControlPointsCount - 1] = controlPoints[controlPointsCount - 1];
            }
            else
            {
                bezierCtrPnts[0] = Vector4.scale(controlPoints[0], weights[0]);
                bezierCtrPnts[bezierControlPointsCount - 1] = Vector4.scale(
                        controlPoints[controlPointsCount - 1], weights[controlPointsCount - 1]); 
            }

            // For each interior point s, even slot 2s+2 gets controlPoints[s+1] and odd slot 2s+1
            // gets a point on the leg from controlPoints[s] to controlPoints[s+1] at a knot ratio.
            for (int segment = 0; segment < doublePointsCount; ++segment)
            {
                if (weights == null)
                {
                    bezierCtrPnts[segment * 2 + 2] = controlPoints[segment + 1];
                }
                else
                {
                    bezierCtrPnts[segment * 2 + 2] = Vector4.scale(
                            controlPoints[segment + 1], weights[segment + 1]);
                }

                // The span knots[s+3] - knots[s+1] is the ratio's denominator. With the
                // Float.MIN_VALUE threshold, effectively only a zero span is treated as
                // degenerate.
                float deltaKnots = knots[segment + 3] - knots[segment + 1];
                if (MathOps.abs(deltaKnots) > Float.MIN_VALUE)
                {
                    // With n = 4 and knots 0,0,0,1,2,2,2: s = 0 gives step (0-0)/1 = 0, so slot 1
                    // = P0. s = 1 gives step (1-0)/2 = 0.5, so slot 3 is the midpoint of P1 and
                    // P2.
                    float step = (knots[segment + 2] - knots[segment + 1]) / deltaKnots;
                    if (weights == null)
                    {
                        // Linear interpolation P[s] + step*(P[s+1] - P[s]). Step 0 gives P[s] and
                        // step 1 gives P[s+1].
                        bezierCtrPnts[segment * 2 + 1] = Vector4.add(Vector4.scale
                            (Vector4.subtract(controlPoints[segment + 1],
                            controlPoints[segment]), step), controlPoints[segment]);
                    }
                    else
                    {
                        // In the rational case each point is first scaled by its weight divided by
                        // a knot-ratio blend of both weights. With equal weights w the blend is
                        // w*((k3 - k2) + (k2 - k1))/(k3 - k1) = w, so both coefficients are 1 and
                        // the result matches the unweighted formula.
                        float coeff1 = weights[segment] / ((knots[segment + 3] - knots[segment + 2]) * weights[segment]
                            / deltaKnots + (knots[segment + 2] - knots[segment + 1]) * weights[segment + 1]
                            / deltaKnots);
                        float coeff2 = weights[segment + 1] / ((knots[segment + 3] - knots[segment + 2])
                            * weights[segment] / deltaKnots + (knots[segment + 2] - knots[segment + 1])
                            * weights[segment + 1] / deltaKnots);
                        bezierCtrPnts[segment * 2 + 1] = Vector4.add(Vector4.scale(
                                Vector4.subtract(Vector4.scale(
                                controlPoints[segment + 1], coeff2),
                                Vector4.scale(controlPoints[segment],
                                coeff1)), step), Vector4.scale(controlPoints[segment],
                                coeff1));
                    }

                }
                else
                {
                    // Slot 2s+1 stays unset. It is the first point of segment s and the last point
                    // of segment s-1, so both segments are excluded from sampling.
                    isZeroCntrlPoint.clearBit(segment);
                    if (0 < segment)
                    {
                        isZeroCntrlPoint.clearBit(segment - 1);
                    }
                }
            }

            // Builds the last odd slot, 2*doublePointsCount + 1, from the last two control points.
            // In the 7-knot example this is step (2-1)/(2-1) = 1, so slot 5 = P3.
            float step2 = knots[doublePointsCount + 3] - knots[doublePointsCount + 1];
            if (MathOps.abs(step2) > Float.MIN_VALUE)
            {
                float step = (knots[doublePointsCount + 2] - knots[doublePointsCount + 1]) / step2;
                if (weights == null)
                {
                    bezierCtrPnts[bezierControlPointsCount2] = Vector4.add
                    	(Vector4.scale(Vector4.subtract
                            (controlPoints[controlPointsCount - 1], controlPoints[controlPointsCount - 2]), step),
                            controlPoints[controlPointsCount - 2]);
                }
                else
                {
                    float coeff1 = weights[controlPointsCount - 2] / ((knots[doublePointsCount + 3] -
                        knots[doublePointsCount + 2])
                        * weights[controlPointsCount - 2] / step2 + (knots[doublePointsCount + 2] -
                        knots[doublePointsCount + 1]) * weights[controlPointsCount - 1] / step2);
                    float coeff2 = weights[controlPointsCount - 1] / ((knots[doublePointsCount + 3] -
                        knots[doublePointsCount + 2])
                        * weights[controlPointsCount - 2] / step2 + (knots[doublePointsCount + 2] -
                        knots[doublePointsCount + 1]) * weights[controlPointsCount - 1] / step2);
                    bezierCtrPnts[bezierControlPointsCount2] = Vector4.add(Vector4.scale(
                            Vector4.subtract(Vector4.scale
                                (controlPoints[controlPointsCount - 1],
                            coeff2), Vector4.scale(controlPoints[controlPointsCount - 2],
                            coeff1)), step), Vector4.scale(controlPoints[controlPointsCount -
                            2], coeff1));
                }

            }
            else
            {
                // The last odd slot is the end point of only the final segment, so just that bit
                // is cleared.
                isZeroCntrlPoint.clearBit(doublePointsCount - 1);
            }

            // The copy drops slots 0 and bezierControlPointsCount - 1, so copy index k is slot
            // k+1. Segment s uses copy indices 2s..2s+2, and adjacent segments share a point. In
            // the example, the segments are (P0, P1, mid) and (mid, P2, P3).
            Vector4[] quadraticSegmentsPoints = new Vector4
            		[bezierControlPointsCount2];
            ArrayUtils2.copy(bezierCtrPnts, 1, quadraticSegmentsPoints, 0, bezierControlPointsCount2);
            // Every kept segment yields pntsPerCurve + 1 = 65 samples including both ends, so a
            // point shared by two segments appears twice in the output.
            int pntsPerCurve = 64;
            for (int segment = 0; segment < (bezierControlPointsCount2 / 2); ++segment)
            {
                if (isZeroCntrlPoint.getBit(segment))
                {
                    // Power form of the quadratic Bezier: B(t) = P0 + 2t*coeff1 + t^2*coeff2, with
                    // coeff1 = P1 - P0 and coeff2 = P0 - 2*P1 + P2.
                    Vector4 coeff1 = Vector4
                    	.subtract(quadraticSegmentsPoints[segment * 2 + 1],
                        quadraticSegmentsPoints[segment * 2]);
                    Vector4 coeff2 = Vector4
                    	.add(Vector4.subtract(quadraticSegmentsPoints[segment * 2 + 2], 
                    		(Vector4.scale(quadraticSegmentsPoints[segment * 2 + 1], 
                    				2.0))),
                        quadraticSegmentsPoints[segment * 2]);
                    for (int pointIndex = 0; (pointIndex <= pntsPerCurve); ++pointIndex)
                    {
                        // The parameter runs from 0 to 1 in steps of 1/64. The integer index keeps
                        // the end value exactly 1.
                        float param = (float) pointIndex / pntsPerCurve;
                        // Horner evaluation t*(coeff2*t + 2*coeff1) + P0. t = 0 returns P0 and t =
                        // 1 returns P0 + 2(P1 - P0) + P0 - 2P1 + P2 = P2.
                        interpolatedPoints.addItem(Vector4.add(Vector4.scale
                    		(Vector4.add(Vector4.scale(coeff2, param), 
                    				(Vector4.scale(coeff1, 2.0))), param),
                        quadraticSegmentsPoints[segment * 2]));
                    }

                }
            }

            // Replaces the empty array with the samples. If every span was skipped, the array
            // stays empty yet the method still returns true.
            bezierControlPoints[0] = interpolatedPoints.toArray(new Vector4[0]);
            return true;
        }
        catch (RuntimeException exc)
        {
            // Any runtime error, for example an index past the end of knots when it holds fewer
            // than n + 2 values, gives false with the empty array set at the start.
            return false;
        }

    }

    /// <summary>
    /// Cubic spline.
    /// </summary>
    /// <param name="count_">The count of control points.</param>
    /// <param name="knots_">The knots.</param>
    /// <param name="weights_">The weights.</param>
    /// <param name="controlPoints">The control points.</param>
    /// <param name="bezierControlPoints">Receives the interpolated points.</param>
    /// <returns>The <see cref="System.Boolean"/> result.</returns>
    public static boolean cubicSpline(int count_, float[] knots_, float[] weights_, Vector4[]
        controlPoints, Vector4[][] bezierControlPoints)
    {
        ItemList<Vector4> interpolatedPoints = new ItemList<Vector4>();
        // As in quadraticSpline, slot 0 first gets an empty array so that every false return
        // leaves it empty.
        bezierControlPoints[0] = interpolatedPoints.toArray(new Vector4[0]);
        // A cubic spline needs at least four control points, and with weights one weight per
        // point.
        if ((count_ <= 3))
            return false;
        if (weights_ != null && weights_.length < count_)
            return false;
        try
        {
            Vector4[] ends = new Vector4[2];
            // controlPointsCount here is the span count, n - 3, and the buffer holds 3*(n - 3) + 3
            // slots. For n = 5 that is 2 spans, 9 slots and 7 sampled slots, giving 2 segments.
            int controlPointsCount = count_ - 3;
            int bezierControlPointsCount = controlPointsCount * 3 + 3;
            int bezierControlPointsCount2 = bezierControlPointsCount - 2;
            Vector4[] bezierCtrPnts = new Vector4[bezierControlPointsCount];
            // Slot 0 lies on the leg P0 to P1 with step1 = (k4 - k3)/(k4 - k1). If that span is
            // zero, slot 0 stays unset. The first loop pass reads it when building slot 1.
            float denominator = knots_[4] - knots_[1]; 
            float step1, step2, step3, step4, step5, denominator1, denominator2;
            BitMask isZeroCntrlPoint = new BitMask(controlPointsCount);
            isZeroCntrlPoint.setAll();
            if (MathOps.abs(denominator) > Float.MIN_VALUE)
            {
                step1 = (knots_[4] - knots_[3]) / denominator; 
                if (weights_ == null)
                {
                    bezierCtrPnts[0] = Vector4
                    	.add(Vector4.scale(controlPoints[0], step1),
                        Vector4.scale(controlPoints[1],
                        1.0f - step1));
                }
                else
                {
                    // Rational form of the same blend. With equal weights w the denominator
                    // reduces to w, so step2 and step5 are 1.
                    denominator1 = (knots_[4] - knots_[3]) * weights_[0] / denominator + (knots_[3] - knots_[1]) * weights_[1] / denominator; 
                    step2 = weights_[0] / denominator1;
                    step5 = weights_[1] / denominator1;
                    bezierCtrPnts[0] = Vector4.add(
                            Vector4.scale(
                                    Vector4.scale(controlPoints[0], step1), step2),
                            Vector4.scale(Vector4.scale(controlPoints[1],
                            1.0f - step1), step5));
                }

            }

            // Each span s fills slots 3s+2 and 3s+3 on the leg P[s+1] to P[s+2], then slot 3s+1
            // between slot 3s and slot 3s+2. Slot 3s was written by the previous pass, or is slot
            // 0 when s = 0, so the loop must run in ascending order.
            for (int segment = 0; (segment < controlPointsCount); ++segment)
            {
                // The variable denominator is reused for each span, and its last value is
                // overwritten again for the end point.
                denominator = knots_[segment + 5] - knots_[segment + 2];
                if (MathOps.abs(denominator) > Float.MIN_VALUE)
                {
                    // With unit knot spacing, step1 = 2/3, which places slot 3s+2 one third of the
                    // way from P[s+1] to P[s+2].
                    step1 = (knots_[segment + 5] - knots_[segment + 3]) / denominator;
                    if (weights_ == null)
                    {
                        bezierCtrPnts[segment * 3 + 2] = Vector4.add(
                                Vector4.scale(controlPoints[segment + 1], step1),
                            Vector4.scale(controlPoints[segment + 2], 1.0f - step1));
                    }
                    else
                    {
                        // The knot ratios match the unweighted branch, and each point is first
                        // scaled by its normalised weight.
                        denominator1 = (knots_[segment + 5] - knots_[segment + 3]) * weights_[segment + 1] /
                            denominator +
                            (knots_[segment + 3] - knots_[segment + 2]) * weights_[segment + 2] / denominator;
                        step2 = weights_[segment + 1] / denominator1;
                        step5 = weights_[segment + 2] / denominator1;
                        bezierCtrPnts[segment * 3 + 2] = Vector4.add(
                                Vector4.scale(Vector4.scale(
                                controlPoints[segment + 1], step2), step1), Vector4.scale(
                                Vector4.scale(controlPoints[segment + 2], step5), 1.0f -
                            step1));
                    }

                    // step3 = (k[s+5] - k[s+4])/(k[s+5] - k[s+2]). Unit spacing gives 1/3, which
                    // places slot 3s+3 two thirds of the way along the same leg.
                    step3 = (knots_[segment + 5] - knots_[segment + 4]) / denominator;
                    if (weights_ == null)
                    {
                        bezierCtrPnts[segment * 3 + 3] = Vector4.add(
                                Vector4.scale(controlPoints[segment + 1], step3),
                            Vector4.scale(controlPoints[segment + 2], 1.0f - step3));
                    }
                    else
                    {
                        denominator1 = (knots_[segment + 5] - knots_[segment + 4]) * weights_[segment + 1] /
                            denominator + (knots_[segment + 4] - knots_[segment + 2]) * weights_[segment + 2] / denominator;
                        step2 = weights_[segment + 1] / denominator1;
                        step5 = weights_[segment + 2] / denominator1;
                        bezierCtrPnts[segment * 3 + 3] = Vector4.add(
                                Vector4.scale(Vector4.scale(
                                controlPoints[segment + 1], step2), step3), Vector4.scale(
                                Vector4.scale(controlPoints[segment + 2], step5), 1.0f -
                            step3));
                    }

                    // Slot 3s+1 needs a nonzero span k[s+4] - k[s+2]. When it is zero the slot
                    // stays unset and the span is skipped.
                    denominator1 = knots_[segment + 4] - knots_[segment + 2];
                    if (MathOps.abs(denominator1) < Float.MIN_VALUE)
                    {
                        isZeroCntrlPoint.clearBit(segment);
                    }
                    else
                    {
                        // Slot 3s+1 is the junction between two Bezier segments. With unit spacing
                        // step4 = 1/2, so it is the midpoint of slots 3s and 3s+2.
                        step4 = (knots_[segment + 3] - knots_[segment + 2]) / denominator1;
                        bezierCtrPnts[segment * 3 + 1] = Vector4.add(Vector4.scale
                            (bezierCtrPnts[segment * 3 + 2], step4),
                            Vector4.scale(bezierCtrPnts[segment *
                            3], 1.0f - step4));
                    }

                }
                else
                {
                    isZeroCntrlPoint.clearBit(segment);
                }

                // Slot 3s+1 is also the end point of segment s-1, so a skipped span also marks the
                // previous span as skipped.
                if (!isZeroCntrlPoint.getBit(segment))
                {
                    if (0 < segment)
                    {
                        isZeroCntrlPoint.clearBit(segment - 1);
                    }

                }

            }

            // The last slot lies on the leg from controlPoints[n-2] to controlPoints[n-1]. This
            // reads knots up to index n + 2, so knots must hold at least n + 3 values.
            denominator = knots_[controlPointsCount + 5] - knots_[controlPointsCount + 2]; 
            if (MathOps.abs(denominator) > Float.MIN_VALUE)
            {
                step1 = (knots_[controlPointsCount + 5] - knots_[controlPointsCount + 3]) / denominator; 
                if (weights_ == null)
                {
                    bezierCtrPnts[bezierControlPointsCount - 1] = Vector4.add(
                    		Vector4.scale(controlPoints[count_ - 
                    		                            2], step1),
                        Vector4.scale(controlPoints[count_ - 1],
                        1.0f - step1));
                }
                else
                {
                    denominator1 = (knots_[controlPointsCount + 5] - knots_[controlPointsCount + 3])
                        * weights_[count_ - 2] / denominator + (knots_[controlPointsCount + 3] 
                        		- knots_[controlPointsCount + 2]) * weights_[count_ - 1] / denominator;
                    step2 = weights_[count_ - 2] / denominator1;
                    step5 = weights_[count_ - 1] / denominator1;
                    bezierCtrPnts[bezierControlPointsCount - 1] = Vector4.add
                    		(Vector4.scale
                    				(Vector4.scale
                    			(controlPoints[count_ - 2], step2), step1),
                        Vector4.scale(Vector4.scale
                        (controlPoints[count_ - 1], step5), 1.0f - step1));
                }

                // Slot bezierControlPointsCount2 is the end junction of the final segment,
                // interpolated between the last slot and slot 3*controlPointsCount, which the
                // loop's final pass wrote.
                denominator2 = knots_[controlPointsCount + 4] - knots_[controlPointsCount + 2];
                if (MathOps.abs(denominator2) < Float.MIN_VALUE)
                {
                    isZeroCntrlPoint.clearBit(controlPointsCount - 1);
                }
                else
                {
                    step4 = (knots_[controlPointsCount + 3] - knots_[controlPointsCount + 2]) / denominator2;
                    bezierCtrPnts[bezierControlPointsCount2] = Vector4.add
                    	(Vector4.scale(bezierCtrPnts[bezierControlPointsCount2 + 1],
                    step4), Vector4.scale(bezierCtrPnts[bezierControlPointsCount2
                    		- 1], 1.0f - step4));
                }
            }
            else
            {
                // A zero final span leaves both end slots unset, so only the last segment is
                // skipped.
                isZeroCntrlPoint.clearBit(controlPointsCount - 1);
            }

            ends[0] = bezierCtrPnts[0];
            ends[1] = bezierCtrPnts[bezierControlPointsCount - 1];
            Vector4[] cubicSegmentsPoints = new Vector4[bezierControlPointsCount2];
            // The copy drops slot 0 and the last slot, so segment j uses copy indices 3j..3j+3.
            // There are (3c+1)/3 = c segments for c spans.
            ArrayUtils2.copy(bezierCtrPnts, 1, cubicSegmentsPoints, 0, bezierControlPointsCount2);
            int pntsPerCurve = 64;
            for (int segIndex = 0; segIndex < (bezierControlPointsCount2 / 3); ++segIndex)
            {
                if (isZeroCntrlPoint.getBit(segIndex))
                {
                    // Power form of the cubic Bezier: B(t) = P0 + 3t*coeff2 + 3t^2*coeff1 +
                    // t^3*coeff3, with coeff3 = P3 - P0 - 3(P2 - P1), coeff2 = P1 - P0 and coeff1
                    // = P0 - 2P1 + P2.
                    Vector4 coeff3 = Vector4.subtract
                    		(Vector4.subtract
                            (cubicSegmentsPoints[segIndex * 3 + 3],
                        cubicSegmentsPoints[segIndex * 3]),
                        Vector4.scale(Vector4.subtract
                        (cubicSegmentsPoints[segIndex * 3 + 2],
                        cubicSegmentsPoints[segIndex * 3 + 1]), 3.0));
                    Vector4 coeff2 = Vector4.subtract(cubicSegmentsPoints[segIndex * 3 + 1],
                        cubicSegmentsPoints[segIndex * 3]);
                    Vector4 coeff1 = Vector4.add(Vector4.subtract(
                        cubicSegmentsPoints[segIndex * 3 + 2],
                        Vector4.scale(cubicSegmentsPoints[segIndex * 3 + 1], 2.0)),
                        cubicSegmentsPoints[segIndex * 3]);
                    for (int pointIndex = 0; (pointIndex <= pntsPerCurve); ++pointIndex)
                    {
                        float param = (float) pointIndex / pntsPerCurve;
                        // Evaluates (coeff3*t^2 + 3*(coeff1*t + coeff2))*t + P0. At t = 1 the
                        // terms cancel to P3, so consecutive segments meet at their shared point.
                        interpolatedPoints.addItem(Vector4.add(Vector4.scale
                    		(Vector4.add(Vector4.scale
                    					(Vector4.scale(coeff3, param), param),
                        Vector4.scale(Vector4.add
                        			(Vector4.scale(coeff1, param), coeff2), 3.0)), param),
                        cubicSegmentsPoints[segIndex * 3]));
                    }

                }

            }

            bezierControlPoints[0] = interpolatedPoints.toArray(new Vector4[0]);
            return true;
        }
        catch (RuntimeException exc)
        {
            // A runtime error, such as knots shorter than n + 3 values, gives false and leaves the
            // empty array from the start.
            return false;
        }

    }

    /// <summary>
    /// Quartic spline.
    /// </summary>
    /// <param name="count_">The count of control points.</param>
    /// <param name="knots_">The knots.</param>
    /// <param name="weights_">The weights.</param>
    /// <param name="controlPoints">The control points.</param>
    /// <param name="bezierControlPoints">Receives the interpolated points.</param>
    /// <returns><see cref="System.Boolean"/></returns>
    public static boolean quarticSpline(int count_, float[] knots_, float[] weights_, Vector4[]
        controlPoints, Vector4[][] bezierControlPoints)
    {
        ItemList<Vector4> interpolatedPoints = new ItemList<Vector4>();
        bezierControlPoints[0] = interpolatedPoints.toArray(new Vector4[0]);
        // A quartic spline needs at least five control points, and with weights one weight per
        // point.
        if ((4 >= count_))
            return false;
        if (weights_ != null && weights_.length < count_)
            return false;
        try
        {
            Vector4[] ends = new Vector4[2];
            Vector4 ctrPntScaledByLinear = null;
            // There are n - 4 spans and 4*(n - 4) + 3 buffer slots. Segment j later uses slots
            // 4j+1..4j+5, and knots must hold at least n + 4 values.
            int controlPointsCount = count_ - 4;
            int bezierControlPointsCount = controlPointsCount * 4 + 3;
            // Knot spans carried over from the last processed segment to the end point computation
            float denominator = 0f, denominator2 = 0f;
            Vector4[] bezierCtrPnts = new Vector4[bezierControlPointsCount];
            BitMask isZeroCntrlPoint = new BitMask(controlPointsCount);
            isZeroCntrlPoint.setAll();
            // Slot 0 is a two-level blend. P0/P1 and P2/P1 are each mixed at knot ratios, and the
            // two results are mixed with step3. A zero span3 leaves slot 0 unset.
            float span1 = knots_[5] - knots_[1];
            float span2 = knots_[6] - knots_[2];
            float span3 = knots_[5] - knots_[2];
            if (MathOps.abs(span3) > Float.MIN_VALUE)
            {
                // These starting values are replaced in every loop pass that reaches the full
                // branch. The end-point code therefore uses the values from the last such pass.
                denominator = knots_[5] - knots_[4];
                denominator2 = knots_[4] - knots_[2];
                float step1 = denominator / span1;
                float step2 = denominator2 / span2;
                float step3 = denominator / span3;
                if (weights_ == null)
                {
                    bezierCtrPnts[0] = Vector4.add
                    	(Vector4.scale(Vector4.add
                    			(Vector4.scale(controlPoints[0], step1),
                                 Vector4.scale(controlPoints[1], 1.0f - step1)), step3),
                        Vector4.scale(Vector4.add
                        (Vector4.scale(controlPoints[2], step2),
                        Vector4.scale(controlPoints[1], 1.0f -
                        step2)), 1.0f - step3));
                }
                else
                {
                    // Each leg's two weights are normalised by their knot-ratio blend. With equal
                    // weights every weight factor becomes 1.
                    float denominator1 = (knots_[5] - knots_[4]) * weights_[0] / span1 + (knots_[4] - knots_[1]) *
                        weights_[1] / span1;
                    float weight1 = weights_[0] / denominator1;
                    float weight2 = weights_[1] / denominator1;
                    float denominator3 = (knots_[6] - knots_[4]) * weights_[1] / span2 + (knots_[4] -
                        knots_[2]) * weights_[2] / span2;
                    float weight3 = weights_[1] / denominator3;
                    float weight4 = weights_[2] / denominator3;
                    bezierCtrPnts[0] = Vector4.add
                            (Vector4.scale(Vector4
                                    .add(Vector4.scale(Vector4.
                                    scale(controlPoints[0], weight1), step1),
                                 Vector4.scale(Vector4.scale(
                                    controlPoints[1], weight2), 1.0f - step1)), step3),
                        Vector4.scale(Vector4.add
                        (Vector4.scale(Vector4.scale
                                        (controlPoints[2], weight4), step2), 
                        Vector4.scale(Vector4.scale
                                        (controlPoints[1], weight3), 1.0f - step2)), 1.0f - step3));
                }

            }

            // Each span n builds blendedPoint on P[n+1]..P[n+2] and ctrPntScaledByLinear on
            // P[n+2]..P[n+3]. From them it fills slots 4n+2, 4n+3 and 4n+4, then slot 4n+1 from
            // slot 4n and slot 4n+2. ctrPntScaledByLinear outlives the loop and feeds the last
            // slot.
            for (int n = 0; (n < controlPointsCount); ++n)
            {
                float outerSpan = knots_[n + 6] - knots_[n + 2];
                float nextSpan = knots_[n + 7] - knots_[n + 3];
                float innerSpan = knots_[n + 6] - knots_[n + 3];
                // A zero inner span k[n+6] - k[n+3] leaves slots 4n+1..4n+4 unset, and the span is
                // skipped.
                if (MathOps.abs(innerSpan) < Float.MIN_VALUE)
                {
                    isZeroCntrlPoint.clearBit(n);
                }
                else
                {
                    float firstSpan = knots_[n + 4] - knots_[n + 3];
                    denominator2 = knots_[n + 6] - knots_[n + 4];
                    float middleSpan = knots_[n + 5] - knots_[n + 3];
                    // With unit knot spacing the ratios are step1 = 0.5, step2 = 0.25, step3 = 1/3
                    // and step4 = 0.5. blendedPoint is then the midpoint of P[n+1] and P[n+2], and
                    // ctrPntScaledByLinear the midpoint of P[n+2] and P[n+3].
                    float step1 = denominator2 / outerSpan;
                    float step2 = firstSpan / nextSpan;
                    float step3 = firstSpan / innerSpan;
                    float step4 = middleSpan / nextSpan;
                    Vector4 blendedPoint;
                    if (weights_ == null)
                    {
                        blendedPoint = Vector4.add(Vector4.scale
                                (controlPoints[n + 1], step1),
                            Vector4.scale(controlPoints[n + 2],
                            1.0f - step1));
                    }
                    else
                    {
                        float denominator1 = (knots_[n + 6] - knots_[n + 4]) * weights_[n + 1] / outerSpan
                            + (knots_[n + 4] - knots_[n + 2]) * weights_[n + 2] / outerSpan;
                        float weight1 = weights_[n + 1] / denominator1;
                        float weight2 = weights_[n + 2] / denominator1;
                        blendedPoint = Vector4.add(Vector4.scale
                                (Vector4.scale(controlPoints[n + 1], weight1), step1),
                            Vector4.scale(Vector4.scale(
                                controlPoints[n + 2], weight2), 1.0f - step1));
                    }

                    if (weights_ == null)
                    {
                        ctrPntScaledByLinear = Vector4.add(Vector4.scale
                                (controlPoints[n + 3], step4),
                            Vector4.scale(controlPoints[n + 2],
                            1.0f - step4));
                    }
                    else
                    {
                        float denominator1 = (knots_[n + 7] - knots_[n + 5]) * weights_[n + 2] / nextSpan
                            + (knots_[n + 5] - knots_[n + 3]) * weights_[n + 3] / nextSpan;
                        float weight1 = weights_[n + 2] / denominator1;
                        float weight2 = weights_[n + 3] / denominator1;
                        ctrPntScaledByLinear = Vector4.add(Vector4.scale
                                (Vector4.scale(controlPoints[n + 3], weight2), step4),
                            Vector4.scale(Vector4.scale(
                                controlPoints[n + 2], weight1), 1.0f - step4));
                    }

                    // Slot 4n+2 mixes blendedPoint with a point a quarter of the way (for unit
                    // spacing) from P[n+2] to P[n+3], weighted 1 - step3 and step3.
                    if (weights_ == null)
                    {
                        bezierCtrPnts[n * 4 + 2] = Vector4.add(Vector4.scale(
                                blendedPoint, 1.0f - step3),
                            Vector4.scale(Vector4.add(Vector4.
                                scale(controlPoints[n + 3], step2),
                            Vector4.scale(controlPoints[n + 2],
                            1.0f - step2)), step3));
                    }
                    else
                    {
                        float denominator1 = (knots_[n + 7] - knots_[n + 4]) * weights_[n + 2] / nextSpan + 
                    		(knots_[n + 4] - knots_[n + 3]) * weights_[n + 3] / nextSpan;
                        float weight1 = weights_[n + 2] / denominator1;
                        float weight2 = weights_[n + 3] / denominator1;
                        bezierCtrPnts[n * 4 + 2] = Vector4.add
                                (Vector4.scale(blendedPoint, 1.0f - step3),
                        Vector4.scale(Vector4.add
                                (Vector4.scale(Vector4.
                                        scale(controlPoints[n + 3], weight2), step2),
                            Vector4.scale(Vector4.scale
                            (controlPoints[n + 2], weight1),
                            1.0f - step2)), step3));
                    }

                    // denominator is kept outside the loop because the end-point step ratios reuse
                    // the last value.
                    denominator = knots_[n + 5] - knots_[n + 4];
                    float step5 = denominator / innerSpan;
                    float step6 = (knots_[n + 5] - knots_[n + 2]) / outerSpan;
                    // An affine mix whose three factors sum to 1. With unit spacing step5 = step3
                    // = 1/3, so slot 4n+3 is the average of blendedPoint, ctrPntScaledByLinear and
                    // P[n+2].
                    bezierCtrPnts[n * 4 + 3] = Vector4.add
                    		(Vector4.add(
                        Vector4.scale(blendedPoint, 1.0f - step5 -
                        step3),
                        Vector4.scale(ctrPntScaledByLinear, step3)),
                        Vector4.scale(controlPoints[n + 2], step5));
                    // With unit spacing step6 = 3/4 and step7 = 2/3, so slot 4n+4 is two thirds of
                    // the way from the 3/4 point of P[n+1]..P[n+2] toward ctrPntScaledByLinear.
                    float step7 = middleSpan / innerSpan;
                    if (weights_ == null)
                    {
                        bezierCtrPnts[n * 4 + 4] = Vector4.add(Vector4.scale(Vector4.add(
                                Vector4.scale(controlPoints[n + 1], 1.0f - step6),
                                Vector4.scale(controlPoints[n + 2], step6)), 1.0f - step7),
                            Vector4.scale(ctrPntScaledByLinear, step7));
                    }
                    else
                    {
                        float denominator1 = (knots_[n + 6] - knots_[n + 5]) * weights_[n + 1] / outerSpan
                            + (knots_[n + 5] - knots_[n + 2]) * weights_[n + 2] / outerSpan;
                        float weight1 = weights_[n + 1] / denominator1;
                        float weight2 = weights_[n + 2] / denominator1;
                        bezierCtrPnts[n * 4 + 4] = Vector4.add(Vector4.scale(Vector4.add(
                                Vector4.scale(Vector4.scale(controlPoints[n + 1], weight1), 1.0f - step6),
                                Vector4.scale(Vector4.scale(controlPoints[n + 2], weight2), step6)), 1.0f - step7),
                            Vector4.scale(ctrPntScaledByLinear, step7));
                    }

                    // Slot 4n+1 is the junction with the previous segment, mixing slot 4n (from
                    // the previous pass, or slot 0) and slot 4n+2. Unit spacing gives step8 = 1/2.
                    if (MathOps.abs(middleSpan) > Float.MIN_VALUE)
                    {
                        float step8 = denominator / middleSpan; 
                        bezierCtrPnts[n * 4 + 1] = Vector4.add(Vector4.scale
                            (bezierCtrPnts[n * 4],
                            step8), Vector4.scale(bezierCtrPnts[n *
                            4 + 2], 1.0f - step8));
                    }
                    else
                    {
                        isZeroCntrlPoint.clearBit(n);
                    }

                }

                // Slot 4n+1 is also the last point of segment n-1, so a skipped span marks the
                // previous one skipped too.
                if (!isZeroCntrlPoint.getBit(n))
                {
                    if (0 < n)
                    {
                        isZeroCntrlPoint.clearBit(n - 1);
                    }

                }

            }

            // The last slot mixes the carried ctrPntScaledByLinear with a point on the leg from
            // controlPoints[n-2] to controlPoints[n-1]. It uses denominator from the last full
            // loop pass.
            float nextSpan = knots_[controlPointsCount + 7] - knots_[controlPointsCount + 3];
            float innerSpan = knots_[controlPointsCount + 6] - knots_[controlPointsCount + 3];
            int bezierControlPointsCount2 = bezierControlPointsCount - 2;
            if (MathOps.abs(innerSpan) > Float.MIN_VALUE)
            {
                float step1 = denominator / nextSpan; 
                float step2 = denominator / innerSpan; 
                if (weights_ == null)
                {
                    bezierCtrPnts[bezierControlPointsCount - 1] = Vector4.add
                    	(Vector4.scale(
                            ctrPntScaledByLinear, 1.0f - step2),
                        Vector4.scale(Vector4.add(
                                Vector4.
                            scale(controlPoints[count_ - 1], step1),
                        Vector4.scale(controlPoints[count_ - 2],
                        1.0f - step1)), step2));
                }
                else
                {
                    float denominator1 = (knots_[controlPointsCount + 7] - knots_[controlPointsCount + 4]) * weights_[count_ - 2] /
                        nextSpan + (knots_[controlPointsCount + 4] - knots_[controlPointsCount + 3]) 
                        * weights_[count_ - 1] /
                        nextSpan;
                    float weight1 = weights_[count_ - 2] / denominator1;
                    float weight2 = weights_[count_ - 1] / denominator1;
                    bezierCtrPnts[bezierControlPointsCount - 1] = Vector4.add
                            (Vector4.scale(ctrPntScaledByLinear, 1.0f - step2),
                        Vector4.scale(Vector4.add(
                            Vector4.scale(Vector4.
                                scale(controlPoints[count_ - 1], weight2), 
                            step1),
                        Vector4.scale(Vector4.scale(
                            controlPoints[count_ - 2], weight1), 1.0f - step1)), step2));
                }

                // Slot bezierControlPointsCount2 is the final segment's end junction, between slot
                // 4c (written by the loop's last pass) and the last slot. With unit spacing
                // denominator = 1 and denominator2 = 2, so this is their midpoint.
                if (MathOps.abs(denominator2) > Float.MIN_VALUE)
                {
                    float step3 = denominator / denominator2; 
                    bezierCtrPnts[bezierControlPointsCount2] = Vector4.add
                    		(Vector4.scale(bezierCtrPnts[bezierControlPointsCount2 - 1],
                        1.0f - step3),
                        Vector4.scale(bezierCtrPnts[bezierControlPointsCount2 + 1],
                        step3));
                }
                else
                {
                    isZeroCntrlPoint.clearBit(controlPointsCount - 1);
                }

            }
            else
            {
                isZeroCntrlPoint.clearBit(controlPointsCount - 1);
            }

            ends[0] = bezierCtrPnts[0];
            ends[1] = bezierCtrPnts[bezierControlPointsCount - 1];
            // Dropping slot 0 and the last slot leaves 4c+1 points, so (4c+1)/4 = c segments of
            // five points, each sharing an end with the next.
            Vector4[] quarticSegmentsPoints = new Vector4[bezierControlPointsCount2];
            ArrayUtils2.copy(bezierCtrPnts, 1, quarticSegmentsPoints, 0,
                bezierControlPointsCount2);
            for (int segIndex = 0; (segIndex < (bezierControlPointsCount2 / 4));
                ++segIndex)
            {
                if (isZeroCntrlPoint.getBit(segIndex))
                {
                    // Power form of the quartic Bezier: B(t) = P0 + 4t*coeff2 + 6t^2*coeff1 +
                    // 4t^3*coeff3 + t^4*coeff4. Here coeff4 = P0 - 4P1 + 6P2 - 4P3 + P4 and coeff3
                    // = P3 - P0 - 3(P2 - P1).
                    Vector4 coeff4 = Vector4.subtract(Vector4.
                            add(Vector4.add(
                            quarticSegmentsPoints[segIndex * 4 + 4], quarticSegmentsPoints[segIndex * 4]),
                            Vector4.scale(
                            quarticSegmentsPoints[segIndex *
                            4 + 2],
                        6.0)),
                        Vector4.scale(Vector4.add
                        (quarticSegmentsPoints[segIndex
                        * 4 + 3],
                        quarticSegmentsPoints[segIndex * 4 + 1]), 4.0));
                    Vector4 coeff3 = Vector4.subtract(Vector4.
                            subtract(quarticSegmentsPoints[segIndex * 4 + 3], quarticSegmentsPoints[segIndex * 4]),
                        Vector4.scale(Vector4.
                        subtract
                        (quarticSegmentsPoints[segIndex *
                        4 + 2],
                        quarticSegmentsPoints[segIndex * 4 + 1]), 3.0));
                    Vector4 coeff2 = Vector4.subtract(quarticSegmentsPoints[segIndex * 4 + 1],
                        quarticSegmentsPoints[segIndex * 4]);
                    Vector4 coeff1 = Vector4.add(Vector4.subtract
                        (quarticSegmentsPoints[segIndex *
                        4 + 2],
                        Vector4.scale(quarticSegmentsPoints[segIndex * 4 + 1], 2.0)),
                        quarticSegmentsPoints[segIndex * 4]);
                    int pntsPerCurve = 64;
                    for (int n = 0; (n <= pntsPerCurve); ++n)
                    {
                        float param = (float) n / pntsPerCurve;
                        float squaredParam = (param * param);
                        // Nested evaluation ((coeff4*t^2 + 6*coeff1)*t + 4*(coeff3*t^2 +
                        // coeff2))*t + P0, which expands to the power form above. At t = 1 it
                        // reaches P4.
                        interpolatedPoints
                        .addItem(Vector4.add(Vector4.
                    		scale(Vector4.add(Vector4.
                    				scale(Vector4.add(
                    						Vector4.scale(coeff4, squaredParam), Vector4.scale(coeff1, 6.0)),
                          param), Vector4.scale(
                        		  Vector4.add(Vector4.scale(coeff3, squaredParam), coeff2), 4.0)), param),
                            quarticSegmentsPoints[segIndex * 4]));
                    }

                }

            }

            bezierControlPoints[0] = interpolatedPoints.toArray(new Vector4[0]);
            return true;
        }
        catch (RuntimeException exc)
        {
            // A runtime error, such as too few knots, gives false with the empty array set at the
            // start.
            return false;
        }

    }

    /// <summary>
    /// Converts an elliptical arc given by its radii, rotation, arc flags and end points to points.
    /// </summary>
    /// <param name="circleCenter_">The ellipse radii.</param>
    /// <param name="angle_">The ellipse rotation in degrees.</param>
    /// <param name="ellipseRadius1_">The large arc flag, 0 or 1.</param>
    /// <param name="ellipseRadius2_">The sweep flag, 0 or 1.</param>
    /// <param name="startPoint_">The start point.</param>
    /// <param name="endPoint_">The end point.</param>
    /// <param name="bezierControlPoints_">Receives the points.</param>
    /// <returns><see cref="System.Boolean"/></returns>
    public static boolean arcToPoints(double[] circleCenter_, double angle_, double ellipseRadius1_, double ellipseRadius2_, double[] startPoint_, double[] endPoint_, Vector3[][] bezierControlPoints_)
    {
        // Unlike the spline methods, slot 0 is set to null here, so every false return leaves
        // null.
        bezierControlPoints_[0] = null;
        if (circleCenter_ == null)
            return false;
        if (circleCenter_.length < 2)
            return false;
        if (DoubleUtils.isNaN(angle_))
            return false;
        // NaN must be rejected before the range test, because comparisons with NaN are false and
        // NaN would pass it. Both flags must lie between 0 and 1.
        if (DoubleUtils.isNaN(ellipseRadius1_))
            return false;
        if ((ellipseRadius1_ < 0) || (ellipseRadius1_ > 1))
            return false;
        if (DoubleUtils.isNaN(ellipseRadius2_))
            return false;
        if ((ellipseRadius2_ < 0) || (ellipseRadius2_ > 1))
            return false;
        if (startPoint_ == null)
            return false;
        if (startPoint_.length < 2)
            return false;
        if (endPoint_ == null)
            return false;
        if (endPoint_.length < 2)
            return false;
        double cX_, cY_;
        double centerX_, centerY_;
        int i;
        double lambda;
        double sign, angleBtwnFirstAndCenter_;

        // If either radius is exactly zero, the arc degenerates to the straight segment between
        // the two end points. The method returns true before any trigonometry.
        if (MathOps.abs(circleCenter_[0]) < Double.MIN_VALUE
            || MathOps.abs(circleCenter_[1]) < Double.MIN_VALUE)
        {
            bezierControlPoints_[0] = new Vector3[] { new Vector3(startPoint_[0], startPoint_[1]),
                new Vector3(endPoint_[0], endPoint_[1]) }; // linear curve
            return true;
        }

        double ellipseRadiusX, ellipseRadiusY;
        double ellCenterX, ellCenterY, flipX, flipY, sum = 0, delta = 0;
        // Transform from endpoint to center arc parameterization

        ellipseRadiusX = MathOps.abs(circleCenter_[0]);
        // Radii are taken as absolute values, so their signs never matter.
        ellipseRadiusY = MathOps.abs(circleCenter_[1]);

        // Starts from the midpoint of the two end points. The offset of the true center is added
        // later.
        ellCenterX = (startPoint_[0] + endPoint_[0]) / 2.0;
        ellCenterY = (startPoint_[1] + endPoint_[1]) / 2.0;

        // Half of the chord from end to start, rotated by minus the ellipse angle into the
        // ellipse's axes. With angle 0, cX_ and cY_ equal flipX and flipY.
        flipX = (startPoint_[0] - endPoint_[0]) / 2.0;
        flipY = (startPoint_[1] - endPoint_[1]) / 2.0;
        cX_ = MathOps.cos(angle_ * 3.141592653589793 / 180.0) * flipX + MathOps.sin(angle_ * 3.141592653589793 / 180.0) * flipY;
        cY_ = MathOps.cos(angle_ * 3.141592653589793 / 180.0) * flipY - MathOps.sin(angle_ * 3.141592653589793 / 180.0) * flipX;
        // lambda above 1 means the radii are too small for an ellipse through both end points. For
        // example, radii 1, 1 with start (0,0) and end (4,0) give cX_ = -2 and lambda = 4.
        lambda = MathOps.pow(cX_, 2.0) / MathOps.pow(ellipseRadiusX, 2.0) + MathOps.pow(cY_, 2.0) / MathOps.pow(ellipseRadiusY, 2.0);

        // Scale the radii up until the end points fit on the ellipse
        while (MathOps.round(lambda, 5) > 1)
        {
            // Both radii grow by sqrt(lambda), keeping their ratio. The example becomes radii 2, 2
            // and lambda 1. The rounded comparison stops the loop despite tiny floating-point
            // excess.
            ellipseRadiusX *= MathOps.sqrt(lambda);
            ellipseRadiusY *= MathOps.sqrt(lambda);

            lambda = MathOps.pow(cX_, 2.0) / MathOps.pow(ellipseRadiusX, 2.0) + MathOps.pow(cY_, 2.0) / MathOps.pow(ellipseRadiusY, 2.0);
        }

        // The sign selects which of the two possible centers is used: -1 when both flags are
        // equal, +1 when they differ.
        sign = -1;
        if (MathOps.abs(ellipseRadius1_ - ellipseRadius2_) > Double.MIN_VALUE)
        {
            sign = 1;
        }

        // This is the squared factor of the center's offset from the chord midpoint. A negative
        // value is clamped to 0, putting the center on the midpoint. In the example, 16 - 0 - 4*4
        // = 0, so the center stays at (2,0).
        sum = (MathOps.pow(ellipseRadiusX, 2.0) * MathOps.pow(ellipseRadiusY, 2.0) - MathOps.pow(ellipseRadiusX, 2.0) * MathOps.pow(cY_, 2.0) - MathOps.pow(ellipseRadiusY, 2.0) * MathOps.pow(cX_, 2.0)) / (MathOps.pow(ellipseRadiusX, 2.0) * MathOps.pow(cY_, 2.0) + MathOps.pow(ellipseRadiusY, 2.0) * MathOps.pow(cX_, 2.0));
        if (sum < 0)
        {
            sum = 0;
        }
        else
        {
            sum = MathOps.sqrt(sum);
        }


        // The center offset is computed in the ellipse's axes, then rotated back by the angle and
        // added to the midpoint below.
        centerX_ = sign * sum * ellipseRadiusX * cY_ / ellipseRadiusY;
        centerY_ = -sign * sum * ellipseRadiusY * cX_ / ellipseRadiusX;

        ellCenterX = centerX_ * MathOps.cos(angle_ * 3.141592653589793 / 180.0) - centerY_ * MathOps.sin(angle_ * 3.141592653589793 / 180.0) + ellCenterX;
        ellCenterY = centerX_ * MathOps.sin(angle_ * 3.141592653589793 / 180.0) + centerY_ * MathOps.cos(angle_ * 3.141592653589793 / 180.0) + ellCenterY;
        double circleCenterY = 0d;
        // The start angle is the angle from the x unit vector to the center-to-start vector in
        // unit-circle coordinates. In the example, tmpP2 = (-1,0,0), giving 180 degrees.
        double[] tmpP1 = new double[] { 1, 0, 0 };
        double[] tmpP2 = new double[] { (cX_ - centerX_) / ellipseRadiusX, (cY_ - centerY_) / ellipseRadiusY, 0 };
        double[] angleOut = new double[] { 0 };
        boolean isSuccess = angleBetween(tmpP1, tmpP2, angleOut);
        angleBtwnFirstAndCenter_ = angleOut[0];
        if (!isSuccess)
            return false;

        // angleBetween only yields 0 to 180 degrees. A negative y component moves a positive
        // result into the lower half, for example 90 becomes 270. Zero stays 0.
        if (tmpP2[1] < 0)
        {
            if (angleBtwnFirstAndCenter_ > 0)
            {
                angleBtwnFirstAndCenter_ = 360 - angleBtwnFirstAndCenter_;
            }
            else if (angleBtwnFirstAndCenter_ < 0)
            {
                angleBtwnFirstAndCenter_ = 360 + angleBtwnFirstAndCenter_;
            }
        }


        double circleCenterX = 0d;
        // The end point is the mirrored half chord (-cX_, -cY_). The unsigned sweep is the angle
        // from the center-to-start vector to the center-to-end vector. In the example, (-1,0) to
        // (1,0) gives 180.
        tmpP1 = new double[] { (cX_ - centerX_) / ellipseRadiusX, (cY_ - centerY_) / ellipseRadiusY, 0 };
        tmpP2 = new double[] { (-cX_ - centerX_) / ellipseRadiusX, (-cY_ - centerY_) / ellipseRadiusY, 0 };
        angleOut = new double[] { 0 };
        isSuccess = angleBetween(tmpP1, tmpP2, angleOut);
        delta = angleOut[0];
        if (!isSuccess)
            return false;

        // Sweep flag 0 makes the sweep negative, for example 90 becomes -90. Flag 1 turns 90 into
        // -270, then into 270, while 180 stays 180. A flag strictly between 0 and 1 keeps the
        // unsigned value.
        if (MathOps.abs(ellipseRadius2_) < Double.MIN_VALUE)
        {
            if (delta < 0)
            {
                delta = delta + 360;
            }

            delta = -MathOps.abs(delta);
        }
        else if (MathOps.abs(ellipseRadius2_ - 1) < Double.MIN_VALUE)
        {
            if (delta > 0)
            {
                delta = delta - 360;
            }

            delta = MathOps.abs(delta);
        }

        // Gives roughly one step per degree. A sweep of 180 gives divisor 181 and steps of about
        // 0.9945 degrees. A zero sweep gives divisor 1 and step 0, so two equal points.
        int divisor = TypeHelper.toInt32(MathOps.abs(delta) + 1.0);
        double numAngle = delta / divisor;
        // referencePnt is the ellipse center. axisPnt lies one x-radius along the rotated major
        // axis, so rot1 below is the unit major-axis direction.
        float[] referencePnt = new float[] { (float) ellCenterX,
            (float) ellCenterY, 0 };
        float[] axisPnt = new float[] { (float)
            (ellCenterX + MathOps.cos(angle_ * 3.141592653589793 / 180.0) * ellipseRadiusX),
            (float)
                (ellCenterY + MathOps.sin(angle_ * 3.141592653589793 / 180.0) * ellipseRadiusX),
            0 };

        // The z unit vector serves as the plane normal. ellipsePoint crosses it with rot1 to get
        // the minor-axis direction.
        Vector4 direction = new Vector4(0.0, 0.0, 1.0, 1.0);

        Vector4 xAxis = new Vector4(referencePnt[0], referencePnt[1],
            referencePnt[2], 1.0);
        Vector4 ref_ = new Vector4(axisPnt[0], axisPnt[1], axisPnt[2], 1.0);
        // Narrowed to float because ellipsePoint takes float radii.
        float radiusX = (float) ellipseRadiusX;
        float radiusY = (float) ellipseRadiusY;
        Vector4 rot1 = new Vector4((ref_.getX() - xAxis.getX()) / radiusX,
                (ref_.getY() - xAxis.getY()) / radiusX,
                (ref_.getZ() - xAxis.getZ()) / radiusX, 1.0);
        ItemList<Vector4> ellPnts = new ItemList<Vector4>();
        for (i = 0; i <= divisor; i++)
        {
            // Rotation 0 leaves only the move to the center. The loop is inclusive, so divisor + 1
            // points run from the start angle to start plus delta.
            ellPnts.addItem((ellipsePoint(radiusX,
                    radiusY, xAxis,
                    rot1, direction,
                    (float) (angleBtwnFirstAndCenter_ + i * numAngle), 0.0F)));
        }

        // Only x and y of each sample are kept. The two-argument Vector3 constructor drops z and
        // w.
        bezierControlPoints_[0] = new Vector3[ellPnts.size()];
        for (i = 0; i < ellPnts.size(); ++i)
        {
            bezierControlPoints_[0][i] = new Vector3(ellPnts.get_Item(i).getX(),
                    ellPnts.get_Item(i).getY());
        }

        return true;
    }

    /// <summary>
    /// Angle between two vectors in degrees.
    /// </summary>
    /// <param name="point1">The point1.</param>
    /// <param name="point2">The point2.</param>
    /// <param name="angle_">Receives the angle.</param>
    /// <returns><see cref="System.Boolean"/></returns>
    private static boolean angleBetween(double[] point1, double[] point2, double[] angle_)
    {
        // Zeroed first so that each false return reports angle 0.
        angle_[0] = 0; // initialise return value
        if (point1 == null)
            return false;
        if (point1.length < 3)
            return false;
        if (point2 == null)
            return false;
        if (point2.length < 3)
            return false;
        // Cosine is the dot product over the product of the lengths. A zero-length vector makes it
        // 0/0, a NaN that the clamps below do not change.
        double cosVal = (point1[0] * point2[0] + point1[1] * point2[1] + point1[2] * point2[2]) / (MathOps.sqrt(MathOps.pow(point1[0], 2.0) + MathOps.pow(point1[1], 2.0) + MathOps.pow(point1[2], 2.0)) * MathOps.sqrt(MathOps.pow(point2[0], 2.0) + MathOps.pow(point2[1], 2.0) + MathOps.pow(point2[2], 2.0)));
        // Rounding can push the ratio slightly past ±1, where acos is undefined, so it is clamped
        // to that range.
        if (cosVal > 1)
        {
            cosVal = 1;
        }
        if (cosVal < -1)
        {
            cosVal = -1;
        }

        // Converts radians to degrees. acos limits the result to 0 to 180, so it is never signed.
        // For example, (1,0,0) and (0,1,0) give cosine 0 and angle 90.
        angle_[0] = MathOps.acos(cosVal) / 3.141592653589793 * 180.0;
        return true;
    }
}
