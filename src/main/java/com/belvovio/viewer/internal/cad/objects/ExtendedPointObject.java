/*
 * Extends the start/end-point reader with more fields. After the inherited 56 bytes, parse reads a
 * center as three doubles, a radius double and a 4-byte vertex count, so the record takes 92 bytes
 * in all. The center is created in the constructor and filled in place, so getCenter is never
 * null.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;

public class ExtendedPointObject extends Point3DObject {
    private Cad3DPoint center;

    public final Cad3DPoint getCenter() {
        return center;
    }

    private double radius;

    public final double getRadius() {
        return radius;
    }

    public final void setRadius(double value) {
        radius = value;
    }

    private int vertexCount;

    public final void setVertexCount(int value) {
        vertexCount = value;
    }

    public ExtendedPointObject(byte[] blob) {
        super(blob);
        setObjectType(4);
        center = new Cad3DPoint();
    }

    @Override
    public void parse() {
        // Base fields come first in the buffer, so they must be read before the center.
        super.parse();
        getCenter().setX(readDouble());
        getCenter().setY(readDouble());
        getCenter().setZ(readDouble());
        setRadius(readDouble());
        setVertexCount(readInt());
    }
}
