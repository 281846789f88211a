/*
 * Reader tagged type 6 that reads a 4-byte point count and then that many points of three doubles
 * each, appending them to its list.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class Point3DArrayObject extends ObjectReader {
    private ItemList<Cad3DPoint> points;

    public final ItemList<Cad3DPoint> getPoints() {
        return points;
    }

    public Point3DArrayObject(byte[] blob) {
        super(blob);
        setObjectType(6);
        points = new ItemList<Cad3DPoint>();
    }

    @Override
    public void parse() {
        // A count of zero or less skips the loop and leaves the list empty; a count of 2 consumes
        // 4 + 48 = 52 bytes.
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
