/*
 * Reader tagged type 9 that reads a 4-byte count and then count points, each x, y, z as doubles,
 * adding them to its list.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class Point3DCollectionObject extends ObjectReader {
    private ItemList<Cad3DPoint> points;

    public final ItemList<Cad3DPoint> getPoints() {
        return points;
    }

    public Point3DCollectionObject(byte[] blob) {
        super(blob);
        setObjectType(9);
        points = new ItemList<Cad3DPoint>();
    }

    @Override
    public void parse() {
        // Zero or a negative count adds no points; a count of 3 consumes 4 + 72 = 76 bytes, 24
        // bytes per point.
        int count = readInt();

        for (int i = 0; i < count; i++) {
            Cad3DPoint point = new Cad3DPoint();
            point.setX(readDouble());
            point.setY(readDouble());
            point.setZ(readDouble());

            getPoints().addItem(point);
        }
    }
}
