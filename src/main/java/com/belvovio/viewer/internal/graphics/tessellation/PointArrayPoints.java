/*
 * Reads the shape's flat vertex array as consecutive x, y, z triples and returns them in order as
 * homogeneous points with w set to 1.
 */
package com.belvovio.viewer.internal.graphics.tessellation;

import com.belvovio.viewer.internal.c.a.cd.g.shapes4.PolyShape;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class PointArrayPoints extends PrimitiveDrawable {
    public PointArrayPoints(PolyShape shape) { super(shape);
    }

    @Override
    public ItemList<Vector4> createPoints() {
        PolyShape polyShape = (PolyShape) getPrimitive();
        ItemList<Vector4> points = new ItemList<Vector4>();
        // The bound length minus 2 stops before an incomplete triple. For example, 8 values give
        // start indices 0 and 3, two points, and the last two values are left unread.
        for (int index = 0; index < polyShape.getVertices().length - 2; index += 3) {
            points.addItem(new Vector4(polyShape.getVertices()[index], polyShape.getVertices()[index + 1],
                    polyShape.getVertices()[index + 2], 1d));
        }
        return points;
    }
}
