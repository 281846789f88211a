/*
 * Turns a polygonal face set into a wireframe. Each face's coordinate-index list is walked in
 * order, and each neighbouring pair of indices becomes an Edge between the referenced points. When
 * the set's closed flag is true, each face also gets an edge from its first index to its last.
 * edgeBetween resolves list positions to point coordinates in the shared point list.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.PolygonalFaceSet;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Edge;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.primitives.Face;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.core.system.DisposableIterator;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.thirdparty.vendor.cd.fileformats.ifc.IfcCollection2D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities.IfcIndexedPolygonalFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLengthMeasure;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcPositiveInteger;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class IndexedFaceSetConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity holder) {
        PolygonalFaceSet faceSet = (PolygonalFaceSet) holder;
        ItemList<Face> items = new ItemList<Face>();
        IfcCollection2D coordList = faceSet.getPointList().getCoordList();
        Iterator it = faceSet.getFaces().iterator();
        try {
            while (it.hasNext()) {
                IfcIndexedPolygonalFace polygonalFace = (IfcIndexedPolygonalFace) it.next();
                // A face with k indices gives k − 1 edges here. For example, indices [3, 1, 2]
                // give edges 3→1 and 1→2.
                for (int i = 0; i < polygonalFace.getCoordIndex().getCount() - 1; i++) {
                    items.addItem(edgeBetween(polygonalFace, coordList, i, i + 1));
                }
                // The flag belongs to the whole set, so it closes every face or none; for [3, 1,
                // 2] it adds 3→2. A face with one index gets a zero-length edge from that point to
                // itself.
                if (faceSet.getClosed().getValue()) {
                    items.addItem(edgeBetween(polygonalFace, coordList, 0, polygonalFace.getCoordIndex().getCount() - 1));
                }
            }
        } finally {
            if (TypeHelper.isInstance(it, DisposableIterator.class)) {
                ((DisposableIterator) it).dispose();
            }
        }
        return new ShapeResult(items);
    }

    // Coordinate indices are 1-based.
    private static Edge edgeBetween(IfcIndexedPolygonalFace face, IfcCollection<IfcCollection<IfcLengthMeasure>> coordList, int fromId, int toId) {
        // fromId and toId are 0-based positions in the face's index list, not point numbers.
        IfcPositiveInteger fromCoordId = (IfcPositiveInteger) face.getCoordIndex().get_Item(fromId);
        IfcPositiveInteger toCoordId = (IfcPositiveInteger) face.getCoordIndex().get_Item(toId);
        // For example, an index value of 3 selects row 2 of coordList. Each row must hold at least
        // X, Y and Z measures.
        IfcCollection start = coordList.get_Item((int) fromCoordId.getValue().getValue() - 1);
        IfcCollection end = coordList.get_Item((int) toCoordId.getValue().getValue() - 1);
        return new Edge(((IfcLengthMeasure) start.get_Item(0)).getValue(), ((IfcLengthMeasure) start.get_Item(1)).getValue(), ((IfcLengthMeasure) start.get_Item(2)).getValue(), ((IfcLengthMeasure) end.get_Item(0)).getValue(), ((IfcLengthMeasure) end.get_Item(1)).getValue(), ((IfcLengthMeasure) end.get_Item(2)).getValue());
    }
}
