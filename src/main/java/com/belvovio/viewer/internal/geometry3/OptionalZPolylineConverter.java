/*
 * Builds an open polyline from points that may have two or three coordinates, joining each point
 * to the next with one Edge. n points give n − 1 edges, and fewer than two points give an empty
 * result.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ItemHolder;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ValueList;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Edge;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class OptionalZPolylineConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity holder) {
        ItemHolder itemHolder = (ItemHolder) holder;
        ItemList<Face> items = new ItemList<Face>();
        IfcCollection coordinates = itemHolder.getItems();
        for (int i = 0; i < coordinates.getCount() - 1; i++) {
            IfcCollection values = ((ValueList) coordinates.get_Item(i)).getValues();
            IfcCollection ifcCollection = ((ValueList) coordinates.get_Item(i + 1)).getValues();
            // Z is read only when a point has exactly three values and is 0 otherwise. For
            // example, (1, 2) and (4, 5, 6) give the edge (1, 2, 0)–(4, 5, 6).
            items.addItem(new Edge(((Double) values.get_Item(0)).doubleValue(), ((Double) values.get_Item(1)).doubleValue(), values.getCount() == 3 ? ((Double) values.get_Item(2)).doubleValue() : 0.0d, ((Double) ifcCollection.get_Item(0)).doubleValue(), ((Double) ifcCollection.get_Item(1)).doubleValue(), ifcCollection.getCount() == 3 ? ((Double) ifcCollection.get_Item(2)).doubleValue() : 0.0d));
        }
        return new ShapeResult(items);
    }
}
