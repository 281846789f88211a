/*
 * Reader tagged type 2 that reads seven consecutive doubles, 56 bytes in all: start point x, y and
 * z, a thickness, then end point x, y and z. Both points are created in the constructor and filled
 * in place, so their getters never return null.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;

public class Point3DObject extends ObjectReader {
    private Cad3DPoint startPoint;

    public final Cad3DPoint getStartPoint() {
        return startPoint;
    }

    private double thickness;

    public final double getThickness() {
        return thickness;
    }

    public final void setThickness(double value) {
        thickness = value;
    }

    private Cad3DPoint endPoint;

    public final Cad3DPoint getEndPoint() {
        return endPoint;
    }

    public Point3DObject(byte[] blob) {
        super(blob);
        setObjectType(2);
        startPoint = new Cad3DPoint();
        endPoint = new Cad3DPoint();
    }

    @Override
    public void parse() {
        getStartPoint().setX(readDouble());
        getStartPoint().setY(readDouble());
        getStartPoint().setZ(readDouble());
        // Thickness sits between the two points, so moving this read would shift both the
        // thickness and the end point.
        setThickness((double) readDouble());
        getEndPoint().setX(readDouble());
        getEndPoint().setY(readDouble());
        getEndPoint().setZ(readDouble());
    }
}
