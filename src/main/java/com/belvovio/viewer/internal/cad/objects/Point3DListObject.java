/*
 * Reader tagged type 7 that reads a leading int count and then that many three-double points into
 * its list, in the same order as the buffer.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class Point3DListObject extends ObjectReader {
    private ItemList<Cad3DPoint> points;

    public final ItemList<Cad3DPoint> getPoints() {
        return points;
    }

    public Point3DListObject(byte[] blob) {
        super(blob);
        setObjectType(7);
        points = new ItemList<Cad3DPoint>();
    }

    @Override
    public void parse() {
        // The loop runs count times and adds nothing if count is zero or negative; for count 1 the
        // record is 4 + 24 = 28 bytes.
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
