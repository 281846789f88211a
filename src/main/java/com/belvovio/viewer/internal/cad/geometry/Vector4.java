/*
 * Represents a point or direction as four doubles, where w defaults to 1 and most results are
 * rebuilt with w of 1. Static helpers derive new vectors from x, y and z only: add, subtract,
 * cross, dot, distance and normalize. Only transform, transformAndNormalize and the setters change
 * an existing instance. Equality compares all four components against a tolerance.
 */
package com.belvovio.viewer.internal.cad.geometry;

import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.system.reflection2.ObjectHelper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Vector4 {
    public static final Vector4 ORIGIN = new Vector4();

    private double x;
    private double y;
    private double z;
    private double w;

    public Vector4() {
        this(0.0, 0.0, 0.0, 1.0);
    }

    public Vector4(double x, double y, double z, double w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Vector4(double x, double y) {
        this(x, y, 0, 1);
    }

    public Vector4(double x, double y, double z) {
        this(x, y, z, 1);
    }

    public Vector4(Vector3 p)
    {
        this(p.getX(), p.getY(), p.getZ(), 1.0);
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public double getW() {
        return w;
    }

    public void setW(double w) {
        this.w = w;
    }

    /**
     * Uses only x, y and z, so w never affects the result; for example, (0,0,0) to (3,4,0) gives
     * 5.
     */
    public static double distance(Vector4 p1, Vector4 p2)
    {
        return MathOps.sqrt(
                (p1.getX() - p2.getX()) * (p1.getX() - p2.getX())
                + (p1.getY() - p2.getY()) * (p1.getY() - p2.getY())
                + (p1.getZ() - p2.getZ()) * (p1.getZ() - p2.getZ()));
    }

    /**
     * Both angles are in degrees; for example, height 2, curAngle 90 and revAngle 0 give roughly
     * (2, 0, 0), because curAngle is measured from the y axis and revAngle turns around it toward
     * negative z.
     */
    public static Vector4 fromAngles(double height, double curAngle, double revAngle)
    {
        Vector4 dir = new Vector4();
        double coneLen = MathOps.sin(curAngle * Math.PI / 180);
        double ay = MathOps.cos(curAngle * Math.PI / 180);
        double az = MathOps.sin(revAngle * Math.PI / 180);
        dir.setX(height * coneLen * MathOps.cos(revAngle * Math.PI / 180));
        dir.setY(height * ay);
        dir.setZ(-height * coneLen * az);
        dir.setW(1.0);
        return dir;
    }

    /**
     * The result is built from x, y and z only, and w is set to 1.
     */
    public static Vector4 cross(Vector4 a, Vector4 b)
    {
        return new Vector4(
            a.getY() * b.getZ() - b.getY() * a.getZ(),
            a.getZ() * b.getX() - b.getZ() * a.getX(),
            a.getX() * b.getY() - b.getX() * a.getY(),
            1);
    }

    public static double dot(Vector4 a, Vector4 b)
    {
        return
            a.getX() * b.getX() +
            a.getY() * b.getY() +
            a.getZ() * b.getZ();
    }

    /**
     * The winding order of p1, p2 and p3 sets the direction of the normal. Collinear points give a
     * zero-length cross product, so normalize divides by zero and returns NaN components.
     */
    public static Vector4 triangleNormal(Vector4 p1, Vector4 p2, Vector4 p3)
    {
        return Vector4.cross(Vector4.subtract(p2, p1), Vector4.subtract(p3, p1)).normalize();
    }

    /**
     * Feeds all four components, w included, to the matrix and overwrites this vector in place.
     */
    public void transform(Matrix4x4 m)
    {
        double xPrim, yPrim, zPrim, wPrim;
        double[] transformed = m.transform(new double[] { x, y, z, w });

        xPrim = transformed[0];
        yPrim = transformed[1];
        zPrim = transformed[2];
        wPrim = transformed[3];

        x = xPrim;
        y = yPrim;
        z = zPrim;
        w = wPrim;
    }

    /**
     * Divides by the w produced by the transform and then resets it to 1; for example, (2, 4, 6,
     * 2) becomes (1, 2, 3, 1).
     */
    public void transformAndNormalize(Matrix4x4 m)
    {
        transform(m);

        x /= w;
        y /= w;
        z /= w;
        w = 1;
    }

    /**
     * Returns true when both are null, and false when only obj1 is null.
     */
    public static boolean areEqual(Vector4 obj1, Vector4 obj2) {
        if (ObjectHelper.referenceEquals(obj1, null))
            return ObjectHelper.referenceEquals(obj2, null);
        return obj1.equals(obj2);
    }

    public static boolean areNotEqual(Vector4 obj1, Vector4 obj2) {
        return !Vector4.areEqual(obj1, obj2);
    }

    public static Vector4 subtract(Vector4 d, Vector4 s){
        return new Vector4(d.getX() - s.getX(), d.getY() - s.getY(), d.getZ() - s.getZ(), 1);
    }

    public static Vector4 add(Vector4 l, Vector4 r){
        return new Vector4(l.getX() + r.getX(), l.getY() + r.getY(), l.getZ() + r.getZ(), 1);
    }

    /**
     * Unlike add and subtract, this keeps the original w.
     */
    public static Vector4 scale(Vector4 v, double s)
    {
        return new Vector4(v.getX() * s, v.getY() * s, v.getZ() * s, v.getW());
    }

    @Override
    public boolean equals(Object obj) {
        // Anything that is not a Vector4, null included, is unequal before the cast in
        // isEqualWithin is reached.
        if (TypeHelper.as(obj, Vector4.class) == null)
            return false;
        return isEqualWithin(obj, 0.0000001);
    }

    public final boolean isApproximatelyEqual(Object obj) {
        return isEqualWithin(obj, 1.0e-4);
    }

    /**
     * Each component, w included, must differ by strictly less than eps; with eps 1e-4, a
     * difference of 0.00005 passes and 0.0001 fails.
     */
    public final boolean isEqualWithin(Object obj, double eps)
    {
        Vector4 objAsVector4 = TypeHelper.as(obj, Vector4.class);
        return (MathOps.abs(x - objAsVector4.x) < eps) &&
               (MathOps.abs(y - objAsVector4.y) < eps) &&
               (MathOps.abs(z - objAsVector4.z) < eps) &&
               (MathOps.abs(w - objAsVector4.w) < eps);
    }

    @Override
    public int hashCode() {
        return DoubleUtils.getHashCode(getX()) ^ DoubleUtils.getHashCode(getY()) ^ DoubleUtils.getHashCode(getZ());
    }

    /**
     * The copy always gets w of 1, whatever this vector's w is.
     */
    public Vector4 copy() {
        return new Vector4(getX(), getY(), getZ(), 1);
    }

    public final Vector4 normalize()
    {
        // The length comes from x, y and z through distance to a new zero point, so only direction
        // is kept; (3, 4, 0) becomes (0.6, 0.8, 0, 1).
        double scale = Vector4.distance(this, new Vector4(0, 0, 0));
        return new Vector4(getX() / scale, getY() / scale, getZ() / scale, 1);
    }
}
