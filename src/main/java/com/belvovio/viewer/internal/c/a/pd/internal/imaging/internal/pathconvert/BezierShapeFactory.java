/*
 * Converts between a group of lI node records and an lf shape. In one direction, every node's
 * points are scaled by size. In the other, each consecutive triple of points is scaled back into
 * one node record, and one lb record holding the closed flag and the node count goes in front of
 * those node records.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.l7p;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.l8j;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.l8y;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.lI;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.lb;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.le;
import com.belvovio.viewer.internal.c.a.pd.internal.l58k.lh;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes3.lf;

public final class BezierShapeFactory {
    private BezierShapeFactory() {
    }

    public static l8j createBezierShape(lh<lI> records, l8y size) {
        if (records == null) {
            throw new ArgumentNullException("records");
        }

        if (records.size() == 0) {
            throw new ArgumentException("records empty");
        }

        // The points of all records are flattened in order and multiplied by size's width and
        // height.
        l7p[] scaledPoints = PathRecords.extractScaledPoints(records, size);

        lI firstNode = records.get_Item(0);
        // The flag passed to lf as closed comes from the first record alone; later records' values
        // are not consulted.
        boolean closed = firstNode.lj();

        return new lf(scaledPoints, closed);
    }

    public static lh<le> toBezierRecords(lf shape, l8y size) {
        if (shape == null) {
            throw new ArgumentNullException("shape");
        }

        l7p[] pathPoints = shape.lf();
        // every node is made of three points
        int nodeCount = pathPoints.length / 3 & 0xFFFF;
        lh<le> records = new lh<le>();

        if ((nodeCount & 0xFFFF) == 0) {
            // A shape with fewer than three points yields an empty result with no lb record in
            // front.
            return records;
        }

        lb subpathRecord = new lb();
        // The same isClosed value is stored on the lb record and on every node record built below.
        subpathRecord.lI(shape.isClosed());
        subpathRecord.lI(nodeCount);
        records.addItem(subpathRecord);

        for (int i = 0; i < pathPoints.length; i += 3) {
            lI node = new lI();
            node.lI(shape.isClosed());
            // Each node's three points are divided by size, reversing the scaling that
            // createBezierShape applied when reading.
            node.lI(
                    PointScaler.unscalePoints(
                            size.Clone(), pathPoints[i].Clone(), pathPoints[i + 1].Clone(), pathPoints[i + 2].Clone()));
            records.addItem(node);
        }

        return records;
    }
}
