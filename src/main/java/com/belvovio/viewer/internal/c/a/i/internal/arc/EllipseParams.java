/*
 * Derives a rotation and two axis lengths from a LinearMap built from an angle and a transform.
 * ArcPath reads the three public fields and calls normalizeAngle.
 */
package com.belvovio.viewer.internal.c.a.i.internal.arc;

import com.belvovio.viewer.internal.core.render.imaging.internal.geometry.LinearMap;

import java.awt.geom.AffineTransform;

public class EllipseParams {
    public final double rotation;
    public final double semiMinor;
    public final double semiMajor;

    public EllipseParams(float angle, AffineTransform animation) {
        LinearMap mapping = LinearMap.fromTransform(angle, animation);
        rotation = computeRotation(mapping);
        double cosine = Math.cos(rotation);
        double sine = Math.sin(rotation);
        // a and c are the x² and y² coefficients of the map's quadratic after it is rotated by
        // rotation.
        double a = mapping.coefA * cosine * cosine + mapping.coefB * cosine * sine + mapping.coefC * sine * sine;
        double c = mapping.coefA * sine * sine - mapping.coefB * cosine * sine + mapping.coefC * cosine * cosine;
        double f = -mapping.coefD;
        // These reduce to sqrt(-f / c) and sqrt(-f / a). A negative ratio gives NaN, and a zero a
        // or c divides zero by zero, also giving NaN.
        semiMajor = Math.sqrt((-4.0d) * f * a * c / (4.0d * a * c * c));
        semiMinor = Math.sqrt((-4.0d) * f * a * c / (4.0d * a * a * c));
    }

    private double computeRotation(LinearMap map) {
        // Example: coefB 0 with coefA above coefC gives atan2 0, normalizeAngle 2π, and so
        // rotation -3π/2.
        return 1.5707963267948966d - normalizeAngle(Math.atan2(map.coefB, map.coefA - map.coefC) / 2.0d);
    }

    public double normalizeAngle(double angle) {
        // Negates the angle modulo 2π: -π/2 becomes π/2, π/2 becomes 3π/2, and 0 becomes 2π rather
        // than 0.
        return 6.283185307179586d - (angle < 0.0d ? angle + 6.283185307179586d : angle);
    }
}
