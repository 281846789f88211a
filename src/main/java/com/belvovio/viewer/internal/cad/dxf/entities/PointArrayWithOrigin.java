/*
 * Extends the counted point reader with one origin point that follows the list.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

public class PointArrayWithOrigin extends PointArray {

    private Point3d origin;

    public PointArrayWithOrigin(byte[] data) {

        super(data);
        setValue(6);
        origin = Point3d.create(10, 20, 30);

    }

    public final Point3d getOrigin() {
        return origin;
    }

    public final void setOrigin(Point3d value) {
        origin = value;
    }

    @Override
    public void skip() {
        // The origin follows the point list in the data, so the base read must run first. Reading
        // the origin earlier would take the count and point values as its coordinates.
        super.skip();
        origin.getXCoordinate().setValue(readDouble());
        origin.getYCoordinate().setValue(readDouble());
        origin.getData().setValue(readDouble());
    }
}
