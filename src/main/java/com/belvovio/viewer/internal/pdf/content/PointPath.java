/*
 * Holds an ordered list of PointF2 points, built empty, from a flat x,y float array or from a
 * point array, and passes itself to a PathVisitor through accept.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.core.shapes.system.base.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;

import java.util.ArrayList;

public class PointPath
        extends FontVisitable {
    private final ArrayList points = new ArrayList();
    public PointPath() {
    }

    public PointPath(float[] values) {
        // A trailing odd value is ignored: five floats give two points.
        int pointCount = (int) values.length / 2;
        for (int i = 0; i < pointCount; i++) {
            ListUtils.add(points, new PointF2(values[i * 2], values[i * 2 + 1]));
        }
    }

    public PointPath(PointF2[] point) {
        // A null array leaves the path empty.
        if (point != null) {
            for (PointF2 item : point) {
                ListUtils.add(points, item);
            }
        }
    }

    public ArrayList getPoints() {
        // Returns the field itself, so callers that change the list change this path.
        return this.points;
    }

    @Override
    public void accept(PathVisitor visitor) throws Exception {
        visitor.visit(this);
    }


}
