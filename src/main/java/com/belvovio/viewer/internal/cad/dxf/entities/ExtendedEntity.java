/*
 * Base record for entities that start with three 3D points: skip() reads nine doubles into the
 * three points and stops, leaving the name, the three values and the label for subclasses to fill.
 * TextEntity2 and UnicodeTextEntity call super.skip() before reading their own fields, so in their
 * buffers the three points come first.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

public class ExtendedEntity extends BinaryReader {
    private Point3d _pointA;
    private Point3d _pointB;
    private Point3d _pointC;
    private String _name;
    private double _valueA;
    private double _valueB;
    private double _valueC;
    private String _label;

    /**
     * Initializes a new instance of the ExtendedEntity class.
     *
     * @param buffer Buffer to read from.
     */
    public ExtendedEntity(byte[] buffer) {
        super(buffer);
        // Each point is made with codes 10, 20 and 30 so getData() is non-null when skip() writes
        // the Z value; no entity type is set here, and the subclasses set their own.
        _pointA = Point3d.create(10, 20, 30);
        _pointB = Point3d.create(10, 20, 30);
        _pointC = Point3d.create(10, 20, 30);
    }

    public final Point3d getPointA() {
        return _pointA;
    }

    public final void setPointA(Point3d value) {
        _pointA = value;
    }

    public final Point3d getPointB() {
        return _pointB;
    }

    public final void setPointB(Point3d value) {
        _pointB = value;
    }

    public final Point3d getPointC() {
        return _pointC;
    }

    public final void setPointC(Point3d value) {
        _pointC = value;
    }

    public final String getName() {
        return _name;
    }

    public final void setName(String value) {
        _name = value;
    }

    public final double getValueA() {
        return _valueA;
    }

    public final void setValueA(double value) {
        _valueA = value;
    }

    public final double getValueB() {
        return _valueB;
    }

    public final void setValueB(double value) {
        _valueB = value;
    }

    public final double getValueC() {
        return _valueC;
    }

    public final void setValueC(double value) {
        _valueC = value;
    }

    public final String getLabel() {
        return _label;
    }

    public final void setLabel(String value) {
        _label = value;
    }

    /**
     * Reads the three points of this entity from the buffer.
     */
    @Override
    public void skip() {
        // Each point takes three doubles in X, Y, Z order, A then B then C; reordering these lines
        // changes which bytes land in which point.
        getPointA().getXHandle().setValue(readDouble());
        getPointA().getYHandle().setValue(readDouble());
        getPointA().getData().setValue(readDouble());
        getPointB().getXHandle().setValue(readDouble());
        getPointB().getYHandle().setValue(readDouble());
        getPointB().getData().setValue(readDouble());
        getPointC().getXHandle().setValue(readDouble());
        getPointC().getYHandle().setValue(readDouble());
        getPointC().getData().setValue(readDouble());
    }

}
