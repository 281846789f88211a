/*
 * Represents a 2D point that either stores plain x and y doubles or is backed by two
 * DoubleParameter handles with their own group codes. The getters read the handle when one is set
 * and the plain field otherwise. The setters update the plain field and also the handle when one
 * is present. writeCoordinates and writeHandles add and remove the two handles as entries of a
 * CadObject under a type name.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.geometry2.Point3D2;
import com.belvovio.viewer.internal.cad.internal.properties.DoubleParameter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.vertices.PolylineVertex3d;
import com.belvovio.viewer.internal.c.a.i.internal.vertices.Vertex2d;

public class Point2D2 {

    private DoubleParameter xHandle;
    private DoubleParameter yHandle;
    private double xValue;
    private double yValue;

    /**
     * Leaves both handles null, so the point reads as 0.0, 0.0 from its plain fields.
     */
    public Point2D2() {

    }

    public Point2D2(double x, double y) {
        xValue = x;
        yValue = y;
        xHandle = null;
        yHandle = null;
    }

    /**
     * Handle-backed form: from here on the getters return the parameters' values or defaults, not
     * the plain fields.
     */
    Point2D2(int codeX, int codeY) {
        xHandle = new DoubleParameter(codeX);
        yHandle = new DoubleParameter(codeY);
    }

    public static Point2D2 fromHandles(int codeX, int codeY) {
        return new Point2D2(codeX, codeY);
    }

    public final double getX() {
        if (xHandle == null) {
            return xValue;
        } else {
            return xHandle.getValueOrDefault();
        }
    }

    public final void setX(double value) {
        xValue = value;
        if (xHandle != null) {
            xHandle.setValue(value);
        }
    }

    public final double getY() {
        if (yHandle == null) {
            return yValue;
        } else {
            return yHandle.getValueOrDefault();
        }
    }

    public final void setY(double value) {
        yValue = value;
        if (yHandle != null) {
            yHandle.setValue(value);
        }
    }

    public final DoubleParameter getXHandle() {
        return xHandle;
    }

    public final void setXHandle(DoubleParameter value) {
        xHandle = value;
        // The argument must not be null, because its value is read at once to seed the plain
        // field.
        xValue = xHandle.getValueOrDefault();
    }

    public final DoubleParameter getYHandle() {
        return yHandle;
    }

    public final void setYHandle(DoubleParameter value) {
        yHandle = value;
        yValue = yHandle.getValueOrDefault();
    }

    public final double distanceTo(Point2D2 anotherPoint) {
        double dx = getX() - anotherPoint.getX();
        double dy = getY() - anotherPoint.getY();
        // Passes dx*dx + dy*dy to MathHelper.sqrt; for the points (3, 4) and (0, 0) that sum is 9
        // + 16 = 25.
        return MathHelper.sqrt(dx * dx + dy * dy);
    }

    public final Point3D2 toPoint() {
        return new Point3D2(getX(), getY());
    }

    public static Point2D2 fromEntity(DwgEntity entity) {
        Point3d point;
        if (TypeHelper.isOfType(entity, Vertex2d.class)) {
            point = TypeHelper.tryCast(entity, Vertex2d.class).getLocation();
        } else {
            if (TypeHelper.isOfType(entity, PolylineVertex3d.class)) {
                point = TypeHelper.tryCast(entity, PolylineVertex3d.class).getLocation();
            } else {
                point = null;
            }
        }
        return point;
    }

    /**
     * Registers both handles with the given object under the type name and zeroes the plain
     * fields; while handles are set, the getters still return the handle values.
     */
    public void writeCoordinates(String blockEntityType, CadObject writer) {
        writer.addEntry(blockEntityType, xHandle);
        writer.addEntry(blockEntityType, yHandle);

        xValue = 0.0;
        yValue = 0.0;
    }

    /**
     * Counterpart of writeCoordinates that removes the same two handles.
     */
    public void writeHandles(String blockEntityType, CadObject writer) {
        writer.removeEntry(blockEntityType, xHandle);
        writer.removeEntry(blockEntityType, yHandle);
    }
}
