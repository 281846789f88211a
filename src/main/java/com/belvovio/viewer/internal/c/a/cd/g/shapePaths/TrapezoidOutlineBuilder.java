/*
 * Turns four values into a closed four-edge trapezoid. getMinX() is the bottom width, getMinY()
 * the height, getMaxX() the shift of the top-left corner and getMaxY() the top width.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.rendering.core.cd.geometry.primitives.Edge;
import com.belvovio.viewer.internal.rendering.core.cd.geometry.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Rect2D;

/**
 * Builds paths for a trapezoid.
 */
public class TrapezoidOutlineBuilder implements ShapePathBuilder {
    @Override
    public final ShapeResult toPath(IfcTypeMarker representation) {
        Rect2D modelRepresentation = (Rect2D) representation;

        ItemList<Face> itemList = new ItemList<>();

        // Only the bottom edge and the height are centered on the getScaleX()/getScaleY() point;
        // for example, minX 10, minY 4, maxX 2 and maxY 6 at (0, 0) give corners (-5, -2), (-3,
        // 2), (3, 2) and (5, -2).
        double pX1 = modelRepresentation.getScaleX() - (modelRepresentation.getMinX() / 2);
        double pY1 = modelRepresentation.getScaleY() - (modelRepresentation.getMinY() / 2);
        double pX2 = (pX1 + modelRepresentation.getMaxX());
        double pY2 = (pY1 + modelRepresentation.getMinY());
        double pX3 = (pX2 + modelRepresentation.getMaxY());
        double pY3 = pY2;
        double pX4 = pX1 + modelRepresentation.getMinX();
        double pY4 = pY1;

        itemList.addItem(new Edge(pX1, pY1, pX2, pY2));
        itemList.addItem(new Edge(pX2, pY2, pX3, pY3));
        itemList.addItem(new Edge(pX3, pY3, pX4, pY4));
        itemList.addItem(new Edge(pX4, pY4, pX1, pY1));

        return new ShapeResult(itemList);
    }
}
