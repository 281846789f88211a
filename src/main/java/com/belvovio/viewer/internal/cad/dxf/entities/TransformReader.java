package com.belvovio.viewer.internal.cad.dxf.entities;

/**
 * Reads a fixed record of seven doubles (56 bytes): the first point, then thickness, then the
 * second point.
 */
public class TransformReader extends BinaryReader {
    private Point3d firstPoint;

    /**
     Gets first point of entity.
    */
    public final Point3d getFirstPoint() {
        return firstPoint;
    }

    /**
     Sets first point of entity.
    */
    public final void setFirstPoint(Point3d value) {
        firstPoint = value;
    }

    private double thickness;

    /**
     Gets entity thickness.
    */
    public final double getThickness() {
        return thickness;
    }

    /**
     Sets entity thickness.
    */
    public final void setThickness(double value) {
        thickness = value;
    }

    private Point3d secondPoint;

    /**
     Gets second point of entity.
    */
    public final Point3d getSecondPoint() {
        return secondPoint;
    }

    /**
     Sets second point of entity.
    */
    public final void setSecondPoint(Point3d value) {
        secondPoint = value;
    }


    /**
     Initializes a new instance of the {@link TransformReader} class.
    */
    public TransformReader(byte[] dat) {
        super(dat);
        this.setValue(2);

        // The points are created once and skip fills them in place. References obtained from the
        // getters therefore see the values read later.
        firstPoint = Point3d.of(10, 20, 30);
        secondPoint = Point3d.of(10, 20, 30);
    }

    @Override
    public void skip() {
        firstPoint.getXValue().setValue(readDouble());
        firstPoint.getYValue().setValue(readDouble());
        firstPoint.getZValue().setValue(readDouble());
        thickness = readDouble();
        secondPoint.getXValue().setValue(readDouble());
        secondPoint.getYValue().setValue(readDouble());
        secondPoint.getZValue().setValue(readDouble());
    }
}
