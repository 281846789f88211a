package com.belvovio.viewer.internal.c.a.cd.core.bezier;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 * A static class used for various mathematical operations on the current segment points.
 *
 */
public class PointMath {
    /**
     * Computes the angle between two point3Ds
     *
     * @param p1 The first point3D to consider
     * @param p2 The second point3D to consider
     */
    public static double angleBetween(Point3D p1, Point3D p2) {
        // Change in X and change in y for the two point3Ds
        double deltaX = p2.X - p1.X, deltaY = p2.Y - p1.Y;
        // Angle of p2 as seen from p1 in the XY plane, from 0 up to 2PI; Z is ignored. Coincident
        // points give 0/0, so the result is NaN. Example: a delta of (-1, -1) gives refAngle PI/4
        // and angle 5PI/4.
        double hypotenuseLength = MathOps.sqrt(MathOps.pow(deltaX, 2) + MathOps.pow(deltaY, 2));
        double refAngle = MathOps.asin(MathOps.abs(deltaY) / hypotenuseLength);
        double angle;

        // Quadrant 1 or 4
        if (deltaX >= 0) {
            if (deltaY >= 0)
                angle = refAngle; // varies from 0 to PI/2 radians

            else // quadrant 4
                angle = 2 * Math.PI - refAngle;
            // varies from 3PI/2 to 2PI radians
        } else // quadrant 2 or 3
        {
            // A deltaY of exactly 0 with negative deltaX falls to quadrant 2 and yields PI.
            if (deltaY < 0) // quadrant 3
                angle = Math.PI + refAngle;
            // varies from PI to 3PI/2 radians
            else // quadrant 2
                angle = Math.PI - refAngle;
            // varies from PI/2 to PI radians
        }

        return angle;
    }

    /**
     * Calculates the distance between two point3Ds
     *
     * @param p1 The first point3D to consider
     * @param p2 The second point3D to consider
     */
    public static double distanceBetween(Point3D p1, Point3D p2) {
        // Distance in the XY plane only; Z differences are ignored.
        return MathOps.sqrt(MathOps.pow(p2.X - p1.X, 2) + MathOps.pow(p2.Y - p1.Y, 2));
    }

    /**
     * Adds the x, y and z values of point3D p2 to the values in p1, on a point-by-point basis
     *
     * @param p1 The first point3D to consider
     * @param p2 The second point3D to consider
     */
    public static Point3D addPoints(Point3D p1, Point3D p2) {
        return new Point3D(p1.X + p2.X, p1.Y + p2.Y, p1.Z + p2.Z);
    }

    /**
     * Rotates a point about the origin along the x-y plane through the specified angle, in radians
     *
     * @param p     The point to be rotated
     * @param theta The angle, in radians, by which to rotate p
     */
    public static Point3D rotateXY(Point3D p, double theta) {
        // Positive theta turns counterclockwise and Z is kept. Example: (1, 0) rotated by PI/2
        // gives (0, 1) up to rounding.
        double newX = MathOps.cos(theta) * (p.X) - MathOps.sin(theta) * (p.Y);
        double newY = MathOps.sin(theta) * (p.X) + MathOps.cos(theta) * (p.Y);

        return new Point3D(newX, newY, p.Z);
    }

    /**
     * Scales the x, y and Z values of a Point3D
     *
     * @param p  The Point3D to be scaled
     * @param sx factor by which to scale the X value of p
     * @param sy factor by which to scale the Y value of p
     * @param sz factor by which to scale the Z value of p
     */
    public static Point3D scalePoint(Point3D p, double sx, double sy, double sz) {
        return new Point3D(p.X * sx, p.Y * sy, p.Z * sz);
    }
}
