/*
 * Holds the four points of a cubic Bézier curve. copy, copyTo, Clone and CloneTo copy only
 * references to the point objects, so copies share Vector3 instances with the source. Equality
 * compares the four points pairwise through ObjectComparer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.system.ObjectComparer;

public class CubicBezier extends TypedBase {
    private Vector3 startPoint;
    private Vector3 controlPoint1;
    private Vector3 controlPoint2;
    private Vector3 endPoint;

    public CubicBezier() {
        this.startPoint = new Vector3();
        this.controlPoint1 = new Vector3();
        this.controlPoint2 = new Vector3();
        this.endPoint = new Vector3();
    }

    // Builds the cubic equivalent of a quadratic curve.
    public CubicBezier(Vector3 startPoint, Vector3 controlPoint, Vector3 endPoint) {
        this.startPoint = startPoint;
        // Each control point lies two thirds of the way from an endpoint toward the quadratic
        // control point. For example, start 0, control 3 and end 6 give control points 2 and 4.
        // The endpoint objects are stored, not copied.
        this.controlPoint1 = new Vector3(computeControlCoordinate(startPoint.getX(), controlPoint.getX()), computeControlCoordinate(startPoint.getY(), controlPoint.getY()));
        this.controlPoint2 = new Vector3(computeControlCoordinate(endPoint.getX(), controlPoint.getX()), computeControlCoordinate(endPoint.getY(), controlPoint.getY()));
        this.endPoint = endPoint;
    }

    /**
     * Computes (endpoint + 2·control) / 3.
     */
    private static double computeControlCoordinate(double start, double controlPoint) {
        return (start + 2.0D * controlPoint) / 3.0D;
    }

    public Vector3 getStartPoint() {
        return this.startPoint;
    }

    public void setStartPoint(Vector3 startPoint) {
        this.startPoint = startPoint;
    }

    public Vector3 getControlPoint1() {
        return this.controlPoint1;
    }

    public void setControlPoint1(Vector3 controlPoint1) {
        this.controlPoint1 = controlPoint1;
    }

    public Vector3 getControlPoint2() {
        return this.controlPoint2;
    }

    public void setControlPoint2(Vector3 controlPoint2) {
        this.controlPoint2 = controlPoint2;
    }

    public Vector3 getEndPoint() {
        return this.endPoint;
    }

    public void setEndPoint(Vector3 endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * Copies this curve's point references into result; the points themselves are not duplicated.
     */
    public void copyTo(CubicBezier result) {
        result.startPoint = this.startPoint;
        result.controlPoint1 = this.controlPoint1;
        result.controlPoint2 = this.controlPoint2;
        result.endPoint = this.endPoint;
    }

    public CubicBezier copy() {
        CubicBezier result = new CubicBezier();
        this.copyTo(result);
        return result;
    }

    private boolean pointsEqual(CubicBezier other) {
        return ObjectComparer.areEqual(other.startPoint, this.startPoint) && ObjectComparer.areEqual(other.controlPoint1, this.controlPoint1) && ObjectComparer.areEqual(other.controlPoint2, this.controlPoint2) && ObjectComparer.areEqual(other.endPoint, this.endPoint);
    }

    @Override
    public boolean equals(Object other) {
        // Null gives false, the same instance gives true, and any object that is not a CubicBezier
        // gives false before points are compared.
        if (ObjectComparer.areSame((Object)null, other)) {
            return false;
        } else if (ObjectComparer.areSame(this, other)) {
            return true;
        } else {
            return !(other instanceof CubicBezier) ? false : this.pointsEqual((CubicBezier)other);
        }
    }

    @Override
    public int hashCode() {
        // ORs the four point hashes, so the value does not depend on which slot holds which point.
        // It throws if any point is null.
        return this.controlPoint1.hashCode() | this.controlPoint2.hashCode() | this.endPoint.hashCode() | this.startPoint.hashCode();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException when target is not a CubicBezier.
        this.copyTo((CubicBezier)target);
    }
}
