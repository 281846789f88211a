/*
 * Builds a two-point line segment from the first six values of the primitive's point array, read
 * as two x, y, z triples with w set to 1. Any values after the sixth are not read.
 */
package com.belvovio.viewer.internal.graphics.tessellation;

import com.belvovio.viewer.internal.c.a.cd.g.shapes4.PointArrayPrimitive;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class LinePoints extends PrimitiveDrawable {
    public LinePoints(PointArrayPrimitive primitive) {
        super(primitive);
    }

    @Override
    public ItemList<Vector4> createPoints() {
        PointArrayPrimitive primitive = (PointArrayPrimitive) getPrimitive();
        ItemList<Vector4> points = new ItemList<>();
        points.addItem(new Vector4(primitive.getPoints()[0], primitive.getPoints()[1], primitive.getPoints()[2], 1));
        points.addItem(new Vector4(primitive.getPoints()[3], primitive.getPoints()[4], primitive.getPoints()[5], 1));
        return points;
    }
}
