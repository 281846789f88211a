/*
 * Reader that decodes a position, a scale and a direction through the base class's sequential
 * reads. readData consumes seven doubles, 56 bytes: position x, y and z, then the scale, then
 * direction x, y and z. It writes them into the existing point objects instead of replacing them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwgobjects;

public class PointReader extends ByteArrayReader {
    private Point3D2 position3D;

    private double scale;
    private Point3D2 direction;

    public PointReader(byte[] bytes) {
        super(bytes);
        setTag(2);
        // Two separate point objects, so filling one never changes the other.
        position3D = Point3D2.create(10, 20, 30);
        direction = Point3D2.create(10, 20, 30);
    }

    public final Point3D2 getPosition3D() {
        return position3D;
    }

    public final void setPosition3D(Point3D2 value) {
        position3D = value;
    }

    public final double getScale() {
        return scale;
    }

    public final void setScale(double value) {
        scale = value;
    }

    public final Point3D2 getDirection() {
        return direction;
    }

    public final void setDirection(Point3D2 value) {
        direction = value;
    }

    @Override
    public void readData() {
        position3D.getXValue().setValue(readDouble());
        position3D.getYValue().setValue(readDouble());
        position3D.getZValue().setValue(readDouble());

        scale = readDouble();

        Point3D2 directionPoint = direction;
        directionPoint.getXValue().setValue(readDouble());
        directionPoint.getYValue().setValue(readDouble());
        directionPoint.getZValue().setValue(readDouble());
    }
}
