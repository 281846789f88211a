/*
 * Builds an open polyline from the entity's point list, with one Edge between each point and the
 * next. n points give n − 1 edges; with fewer than two points the loop never runs and the result
 * is empty. No edge joins the last point back to the first.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ListHolderEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.ValueList;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Edge;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Face;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class PolylineConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity holder) {
        ListHolderEntity listHolderEntity = (ListHolderEntity) holder;
        ItemList<Face> items = new ItemList<Face>();
        IfcCollection faces = listHolderEntity.getFaces();
        for (int i = 0; i < faces.getCount() - 1; i++) {
            IfcCollection values = ((ValueList) faces.get_Item(i)).getValues();
            IfcCollection ifcCollection = ((ValueList) faces.get_Item(i + 1)).getValues();
            // Every point must hold X, Y and Z as boxed Double values. Unlike
            // OptionalZPolylineConverter, no Z default of 0 is applied here.
            items.addItem(new Edge(((Double) values.get_Item(0)).doubleValue(), ((Double) values.get_Item(1)).doubleValue(), ((Double) values.get_Item(2)).doubleValue(), ((Double) ifcCollection.get_Item(0)).doubleValue(), ((Double) ifcCollection.get_Item(1)).doubleValue(), ((Double) ifcCollection.get_Item(2)).doubleValue()));
        }
        return new ShapeResult(items);
    }
}
