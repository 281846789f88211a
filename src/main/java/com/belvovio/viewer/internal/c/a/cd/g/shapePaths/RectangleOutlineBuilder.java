/*
 * Turns a rectangle's width and height into four edges forming a closed loop centered at the
 * entity's getScaleX()/getScaleY() point. Width and height are swapped first when the placement's
 * reference direction has a nonzero second component.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapePaths;

import com.belvovio.viewer.internal.rendering.core.cd.geometry.primitives.Edge;
import com.belvovio.viewer.internal.rendering.core.cd.geometry.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcCoordinateEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcTypeMarker;

/**
 * Builds paths for a rectangle.
 */
public class RectangleOutlineBuilder implements ShapePathBuilder {
    @Override
    public final ShapeResult toPath(IfcTypeMarker representation) {
        // Any other IfcTypeMarker type fails here with ClassCastException.
        IfcCoordinateEntity modelRepresentation = (IfcCoordinateEntity) representation;

        double width = modelRepresentation.getWidth();
        double height = modelRepresentation.getHeight();

        // Without a reference direction, the width and height are used as given.
        if (modelRepresentation.getOrigin().getRefDirection() != null) {
            // If reference direction's y axis does not equal 0, switch width and height
            // For example, <x, 0> means width and height are correct.
            // <0, x> means width and height are not correct.
            if (HandleConverter.toDouble((Double) modelRepresentation.getOrigin().getRefDirection().getComponents().get_Item(1)) != 0) {
                // Each value sits in a one-element array so swapFirstElements can exchange them in
                // place.
                double[] referenceDirection = new double[1];
                referenceDirection[0] = width;

                double[] anchorLocation = new double[1];
                anchorLocation[0] = height;

                swapFirstElements(referenceDirection, anchorLocation);

                width = referenceDirection[0];
                height = anchorLocation[0];
            }
        }

        // Lower-left corner; for example, width 4, height 2 and center (10, 5) give corners (8, 4)
        // and (12, 6).
        double pX1 = modelRepresentation.getScaleX() - width / 2;
        double pY1 = modelRepresentation.getScaleY() - height / 2;
        double pX2 = pX1 + width;
        double pY2 = pY1 + height;

        ItemList<Face> itemList = new ItemList<>();
        // Each edge starts where the previous one ends: up the left side, across the top, down the
        // right side and back along the bottom.
        itemList.addItem(new Edge(pX1, pY1, pX1, pY2));
        itemList.addItem(new Edge(pX1, pY2, pX2, pY2));
        itemList.addItem(new Edge(pX2, pY2, pX2, pY1));
        itemList.addItem(new Edge(pX2, pY1, pX1, pY1));

        return new ShapeResult(itemList);
    }

    private static void swapFirstElements(double[] first, double[] second) {
        double temp = first[0];
        first[0] = second[0];
        second[0] = temp;
    }
}
