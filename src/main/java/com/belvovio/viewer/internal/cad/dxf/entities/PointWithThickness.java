/*
 * Reads an origin point, a thickness and integer flags from a byte array, after whatever its
 * TransformReader base reads.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

public class PointWithThickness extends TransformReader {
    private Point3d origin;
    private double thickness;
    private int flags;

    public PointWithThickness(byte[] data) {
        super(data);
        setValue(4);
        origin = Point3d.create(10, 20, 30);
    }

    public final double getThickness(){
        return thickness;
    }

    public final void setThickness(double value){
        thickness = value;
    }

    public final int getFlags(){
        return flags;
    }

    public final void setFlags(int value){
        flags = value;
    }

    public final Point3d getOrigin(){
        return origin;
    }

    public final void setOrigin(Point3d value){
        origin = value;
    }

    @Override
    public void skip() {
        // The base data comes first in the stream, so it must be read before the origin. Changing
        // this order would shift every later value.
        super.skip();

        // Origin coordinates, then thickness and flags.
        getOrigin().getXCoordinate().setValue(readDouble());
        getOrigin().getYCoordinate().setValue(readDouble());
        getOrigin().getData().setValue(readDouble());

        setThickness(readDouble());
        setFlags(readInt());
    }
}
