package com.belvovio.viewer.internal.cad.spline;

import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/// <summary>
/// Point transformation helpers.
/// </summary>
public class PointTransforms {
    public static Vector3 transformPoint(Vector4 point, QualityLevel qualityLevel) {
        return transformPointWithOffsets(point, null, null, qualityLevel);
    }

    /**
     * The point is modified in place. Scale is applied before UCS, and a null transform is
     * skipped. The result is then rounded by quality and its Y is negated.
     */
    public static Vector3 transformPointWithOffsets(Vector4 point, Matrix4x4 ucsTransform, Matrix4x4 scaleTransform, QualityLevel qualityLevel) {
        if (scaleTransform != null) {
            point.transform(scaleTransform);
        }
        if (ucsTransform != null) {
            point.transformAndNormalize(ucsTransform);
        }

        return createPoint(point.getX(), point.getY(), point.getZ(), qualityLevel);
    }

    /**
     * Uses the same transform order as transformPointWithOffsets, but applies no rounding and no Y
     * flip.
     */
    public static Vector3 createTransformedPoint(Vector4 point, Matrix4x4 ucsTransform, Matrix4x4 scaleTransform, QualityLevel qualityLevel) {
        if (scaleTransform != null) {
            point.transform(scaleTransform);
        }
        if (ucsTransform != null) {
            point.transformAndNormalize(ucsTransform);
        }
        return new Vector3(point.getX(), point.getY(), point.getZ());
    }

    /**
     * With a null matrix, the same instance is returned unchanged.
     */
    public static Vector3 translatePoint(Vector3 point, Matrix4x4 translate) {
        if (translate != null) {
            Vector4 vector4 = new Vector4(point);
            vector4.transformAndNormalize(translate);
            return new Vector3(vector4.getX(), vector4.getY(), vector4.getZ());
        }
        return point;
    }

    /// <summary>
    /// Rotates the point by angle.
    /// </summary>
    /// <param name="point">The point.</param>
    /// <param name="angle">The angle.</param>
    /// <param name="axis">The axis.</param>
    /// <param name="isDegrees">If set to <c>true</c>, the angle is converted to radians first.</param>
    public static Vector3 rotatePointByAngle(Vector3 point, double angle, Vector3 axis, boolean isDegrees) {
        if (isDegrees) {
            angle = GeometryUtils.degToRad(angle);
        }
        double sin = MathOps.sin(angle);
        double cos = MathOps.cos(angle);
        return rotatePoint(point, sin, cos, axis);
    }

    /// <summary>
    /// Rotates the point.
    /// </summary>
    /// <param name="point">The point.</param>
    /// <param name="sin">The sin.</param>
    /// <param name="cos">The cos.</param>
    /// <param name="axis">The axis.</param>
    public static Vector3 rotatePoint(Vector3 point, double sin, double cos, Vector3 axis) {
        return rotatePoint(point.getX(), point.getY(), sin, cos, axis);
    }

    /**
     * Rotates in the XY plane only, and the input Z is not carried over. Example: (1,0) about
     * (0,0) with sin 1 and cos 0 gives (0,1).
     */
    public static Vector3 rotatePoint(double x, double y, double sin, double cos, Vector3 axis) {
        Vector3 rotatedPoint = new Vector3();
        rotatedPoint.setX(cos * (x - axis.getX()) - sin * (y - axis.getY()) + axis.getX());
        rotatedPoint.setY(sin * (x - axis.getX()) + cos * (y - axis.getY()) + axis.getY());

        return rotatedPoint;
    }

    /// <summary>
    /// Rotates the point around pseudo axis.
    /// </summary>
    /// <param name="x">The x.</param>
    /// <param name="y">The y.</param>
    /// <param name="sin">The sin.</param>
    /// <param name="cos">The cos.</param>
    /// <param name="axisX">The axis x.</param>
    /// <param name="axisY">The axis y.</param>
    public static Vector3 rotatePointAround(double x, double y, double sin, double cos, double axisX, double axisY) {
        Vector3 rotatedPoint = new Vector3();
        rotatedPoint.setX(cos * (x - axisX) - sin * (y - axisY) + axisX);
        rotatedPoint.setY(sin * (x - axisX) + cos * (y - axisY) + axisY);

        return rotatedPoint;
    }

    /// <summary>
    /// Decimates the points.
    /// </summary>
    /// <param name="points">The points.</param>
    public static ItemList<Vector3> decimatePoints(ItemList<Vector3> points) {
        // The step grows with the point count: up to 5 → 1, 6–10 → 2, 11–45 → 4, 46–90 → 6, 91–180
        // → 8, above 180 → 10.
        int step = 1;
        if (points.size() > 5) {
            step = 2;
        }
        if (points.size() > 10) {
            step = 4;
        }
        if (points.size() > 45) {
            step = 6;
        }
        if (points.size() > 90) {
            step = 8;
        }
        if (points.size() > 180) {
            step = 10;
        }
        ItemList<Vector3> decim_points = new ItemList<Vector3>();
        int i = 0;
        for (i = 0; i < points.size(); i += step) {
            decim_points.addItem(points.get_Item(i));
        }
        // After the loop, i - step is the last index taken. The final point is appended only if it
        // was skipped. Example: 12 points at step 4 take 0, 4 and 8, then 11. An empty list gives
        // -1 on both sides and stays empty.
        if ((i - step) != (points.size() - 1)) {
            decim_points.addItem(points.get_Item(points.size() - 1));
        }
        return decim_points;
    }

    /// <summary>
    /// Creates the point.
    /// </summary>
    /// <param name="x">The x.</param>
    /// <param name="y">The y.</param>
    /// <param name="z">The z.</param>
    /// <param name="qualityLevel">The quality level.</param>
    private static Vector3 createPoint(double x, double y, double z, QualityLevel qualityLevel) {
        // High keeps full precision. Low rounds to 3 digits, and every other level rounds to 6.
        if (qualityLevel != QualityLevel.High) {
            int digits;

            if (qualityLevel == QualityLevel.Low) {
                digits = 3;
            } else {
                digits = 6;
            }

            x = MathOps.round(x, digits);
            y = MathOps.round(y, digits);
            z = MathOps.round(z, digits);
        }
        // Corrects Y-Axis
        return new Vector3(x, -y, z);
    }

    /// <summary>
    /// Gets the bounds.
    /// </summary>
    /// <param name="cadPoints">The cad points.</param>
    public static double[] getBounds(Vector3[] cadPoints) {
        // An empty array returns {MAX, MAX, -MAX, -MAX} in float range. The result is ordered
        // minX, minY, maxX, maxY, and Z is ignored.
        double minX = Float.MAX_VALUE;
        double maxX = -Float.MAX_VALUE;
        double minY = Float.MAX_VALUE;
        double maxY = -Float.MAX_VALUE;
        for (Vector3 point : cadPoints) {
            minX = MathOps.min(minX, point.getX());
            maxX = MathOps.max(maxX, point.getX());

            minY = MathOps.min(minY, point.getY());
            maxY = MathOps.max(maxY, point.getY());
        }
        return new double[] { minX, minY, maxX, maxY };
    }

}
