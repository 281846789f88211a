/*
 * Holds a push-clip record decoded from its own byte buffer. The constructor tags it with
 * EntityType.PUSH_CLIP and prepares two code-backed points and an empty point list, and skip()
 * then fills them by reading the buffer strictly in order. The getters and setters only expose
 * what skip() stored, so they return defaults until skip() has run.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.core.imaging.internal.geometry.Matrix4;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * 0x1b
 */
public class ClipPathEntity extends BinaryReader {
    private Point3d _startPoint;
    private Point3d _endPoint;
    private ObjectList<Point2D2> _items;
    private Matrix4 _layer;
    private Matrix4 _lineType;
    private int _count;
    private int _flags;
    private double _width;
    private double _height;
    private int _mode;

    /**
     * Initializes a new instance of the ClipPathEntity class.
     *
     * @param buffer Buffer to read from.
     */
    public ClipPathEntity(byte[] buffer) {
        super(buffer);
        setValue(EntityType.PUSH_CLIP);
        // Points are made with codes 10, 20 and 30 so that getData() returns a parameter for
        // skip() to write the third coordinate into.
        setStartPoint(Point3d.create(10, 20, 30));
        setEndPoint(Point3d.create(10, 20, 30));
        setItems(new ObjectList<Point2D2>());
    }

    public final Point3d getStartPoint() {
        return _startPoint;
    }

    public final void setStartPoint(Point3d value) {
        _startPoint = value;
    }

    public final Point3d getEndPoint() {
        return _endPoint;
    }

    public final void setEndPoint(Point3d value) {
        _endPoint = value;
    }

    public final ObjectList<Point2D2> getItems() {
        return _items;
    }

    public final void setItems(ObjectList<Point2D2> value) {
        _items = value;
    }

    public final Matrix4 getLayer() {
        return _layer;
    }

    public final void setLayer(Matrix4 value) {
        _layer = value;
    }

    public final Matrix4 getLineType() {
        return _lineType;
    }

    public final void setLineType(Matrix4 value) {
        _lineType = value;
    }

    public final int getCount() {
        return _count;
    }

    public final void setCount(int value) {
        _count = value;
    }

    public final int getFlags() {
        return _flags;
    }

    public final void setFlags(int value) {
        _flags = value;
    }

    public final double getWidth() {
        return _width;
    }

    public final void setWidth(double value) {
        _width = value;
    }

    public final double getHeight() {
        return _height;
    }

    public final void setHeight(double value) {
        _height = value;
    }

    public final int getMode() {
        return _mode;
    }

    public final void setMode(int value) {
        _mode = value;
    }

    /**
     * Reads this entity from the buffer.
     */
    @Override
    public void skip() {

        // Field order is fixed: six doubles for the two points, a counted list of XY pairs, two
        // Matrix4 values, then int, int, double, double, int; reading any step out of order shifts
        // every later value.
        getStartPoint().getXHandle().setValue(readDouble());
        getStartPoint().getYHandle().setValue(readDouble());
        getStartPoint().getData().setValue(readDouble());

        getEndPoint().getXHandle().setValue(readDouble());
        getEndPoint().getYHandle().setValue(readDouble());
        getEndPoint().getData().setValue(readDouble());

        // This leading count only drives the loop below and is separate from the count stored
        // later by setCount; zero or a negative value adds no points.
        int count = this.readInt();

        for (int i = 0; i < count; i++) {


            // Each point is made with codes 10 and 20, filled from two consecutive doubles, then
            // appended to the list the constructor created.
            Point2D2 pt = Point2D2.create(10, 20);
            pt.getXHandle().setValue(readDouble());
            pt.getYHandle().setValue(readDouble());
            getItems().addItem(pt);
        }
        setLayer(readMatrix4());
        setLineType(readMatrix4());
        setCount(readInt());
        setFlags(readInt());
        setWidth(readDouble());
        setHeight(readDouble());
        setMode(readInt());
    }

}
