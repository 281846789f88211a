/*
 * Reads a counted list of 3D points from a byte array into an ObjectList that grows with each
 * read.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class PointArray extends BinaryReader {

    private ObjectList<Point3d> points;

    public PointArray(byte[] data) {
        super(data);
        setValue(6);
        points = new ObjectList<Point3d>();
    }

    public final ObjectList<Point3d> getPoints() {
        return points;
    }

    public final void setPoints(ObjectList<Point3d> value) {
        points = value;
    }

    @Override
    public void skip() {
        // The count comes first, followed by three doubles per point (X, Y, Z); a count of 2 reads
        // six doubles, and a count of zero or below adds nothing. Points are appended, so calling
        // skip twice keeps the first batch.
        int verticesCount = readInt();
        for (int i = 0; i < verticesCount; i++) {
            Point3d vertex = Point3d.create(10, 20, 30);
            vertex.getXCoordinate().setValue(readDouble());
            vertex.getYCoordinate().setValue(readDouble());
            vertex.getData().setValue(readDouble());
            getPoints().addItem(vertex);
        }
    }
}
