/*
 * Extends a 2D point with a Z coordinate kept in one of two places: a DoubleParameter when the
 * point was built from group codes, or a plain double otherwise. getZ and setZ choose the store by
 * whether data is null. The static helpers do 3D vector arithmetic and return new unbacked points.
 * writeCoordinates and writeHandles add or remove the Z parameter on a CadObject after the base
 * class handles X and Y.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;

public class Point3d extends Point2D2 {
    private DoubleParameter data;
    private double z; // used when no parameter backs the Z coordinate

    public Point3d() {
    }

    public Point3d(double x, double y, double z) {
        super(x, y);
        this.z = z;
        this.data = null;
    }

    /**
     * Only Z is parameter-backed here; X and Y come from the base no-argument constructor.
     */
    public Point3d(int code) {
        super();
        data = new DoubleParameter(code);
        z = 0;
    }

    Point3d(int codeX, int codeY, int codeZ) {
        super(codeX, codeY);
        data = new DoubleParameter(codeZ);
        z = 0;
    }

    public static Point3d create(int codeX, int codeY, int codeZ) {
        return new Point3d(codeX, codeY, codeZ);
    }

    /**
     * Leaves data null and z at 0, so getZ returns 0 until setZ is called.
     */
    public Point3d(double x, double y) {
        super();
        setX(x);
        setY(y);
    }


    public final double getZ() {
        if (data == null) {
            return z;
        } else {
            return data.getValue().doubleValue();
        }
    }

    public final void setZ(double value) {
        if (data == null) {
            z = value;
        } else {
            data.setValue(value);
        }
    }

    public final DoubleParameter getData() {
        return data;
    }

    /**
     * Passing null throws NullPointerException when data.getValue() is read; otherwise setZ writes
     * the parameter's own value back into it.
     */
    public final void setData(DoubleParameter value) {
        data = value;
        setZ(data.getValue().doubleValue());
    }

    /**
     * Uses X and Y only and gives the angle at middle between the vectors to start and end. For
     * start (1,0), middle (0,0) and end (0,1) the dot product is 0 and the result is acos(0), a
     * right angle. If start or end equals middle, the ratio is 0/0, which is NaN.
     */
    public static double angleBetween(Point3d start, Point3d middle, Point3d end) {
        double x1 = start.getX() - middle.getX();
        double x2 = end.getX() - middle.getX();

        double y1 = start.getY() - middle.getY();
        double y2 = end.getY() - middle.getY();

        double dot = (x1 * x2) + (y1 * y2);

        return MathHelper.acos(dot / (MathHelper.sqrt((x1 * x1) + (y1 * y1)) * MathHelper.sqrt((x2 * x2) + (y2 * y2))));
    }

    /**
     * Rotates in the XY plane about center and returns a point with Z 0: pt (1,0), center (0,0)
     * and angle pi/2 give cos 0 and sin 1, so the result is (0,1).
     */
    public static Point3d rotate(Point3d pt, Point3d center, double angle) {
        double cos = MathHelper.cos(angle);
        double sin = MathHelper.sin(angle);
        return new Point3d((center.getX() + ((cos * (pt.getX() - center.getX())) - (sin * (pt.getY() - center.getY())))), (center.getY() + ((sin * (pt.getX() - center.getX())) + (cos * (pt.getY() - center.getY())))));
    }

    /**
     * Gets the distance to a Point3D object.
     *
     * @param point The point.
     * @return Distance to a Point3D object.
     */
    public final double distanceTo(Point3d point) {
        double a = (getX() - point.getX());
        double b = (getY() - point.getY());
        double c = (getZ() - point.getZ());
        return MathHelper.sqrt(((a * a) + (b * b) + (c * c)));
    }

    public final double length() {
        return MathHelper.sqrt(((getX() * getX()) + (getY() * getY()) + (getZ() * getZ())));
    }

    /**
     * Cross product of U and V: (1,0,0) with (0,1,0) gives (0*0-0*1, 0*0-1*0, 1*1-0*0) = (0,0,1).
     */
    public static Point3d cross(Point3d valueU, Point3d valueV) {
        return new Point3d(((valueU.getY() * valueV.getZ()) - (valueU.getZ() * valueV.getY())), ((valueU.getZ() * valueV.getX()) - (valueU.getX() * valueV.getZ())), ((valueU.getX() * valueV.getY()) - (valueU.getY() * valueV.getX())));
    }

    public static double dot(Point3d valueU, Point3d valueV) {
        return ((valueU.getX() * valueV.getX()) + (valueU.getY() * valueV.getY()) + (valueU.getZ() * valueV.getZ()));
    }

    public static Point3d min(Point3d valueU, Point3d valueV) {
        return new Point3d(MathHelper.min(valueU.getX(), valueV.getX()), MathHelper.min(valueU.getY(), valueV.getY()), MathHelper.min(valueU.getZ(), valueV.getZ()));
    }

    public static Point3d max(Point3d valueU, Point3d valueV) {
        return new Point3d(MathHelper.max(valueU.getX(), valueV.getX()), MathHelper.max(valueU.getY(), valueV.getY()), MathHelper.max(valueU.getZ(), valueV.getZ()));
    }

    public final Point3d negate() {
        return new Point3d(-getX(), -getY(), -getZ());
    }

    public static Point3d add(Point3d valueU, Point3d valueV) {
        return new Point3d((valueU.getX() + valueV.getX()), (valueU.getY() + valueV.getY()), (valueU.getZ() + valueV.getZ()));
    }

    public static Point3d subtract(Point3d valueU, Point3d valueV) {
        return new Point3d((valueU.getX() - valueV.getX()), (valueU.getY() - valueV.getY()), (valueU.getZ() - valueV.getZ()));
    }

    public static Point3d scale(Point3d vector, double scale) {
        return new Point3d((vector.getX() * scale), (vector.getY() * scale), (vector.getZ() * scale));
    }

    @Override
    public void writeCoordinates(String subClassName, CadObject dxfObject) {
        // The base class handles X and Y first; the Z parameter is then added, and the plain z
        // fallback is reset to 0.
        super.writeCoordinates(subClassName, dxfObject);
        dxfObject.addEntry(subClassName, data);
        z = 0;
    }

    @Override
    public void writeHandles(String subClassName, CadObject dxfObject) {
        super.writeHandles(subClassName, dxfObject);
        dxfObject.removeEntry(subClassName, data);
    }

}
