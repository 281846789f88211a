package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcGridEntity;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.core.modules.cad.engine.primitives.Edge;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;
import com.belvovio.viewer.internal.core.modules.cad.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcLengthMeasure;

/**
 * Represents converter of a closed polyline loop
 */
public class PolylineLoopConverter implements GeometryBuilder {
    /**
     * Converts IFC entity to shape model
     *
     * @param entity The IFC entity to convert
     * @return {@link ShapeResult}
     */
    @Override
    public final ShapeResult build(IfcItemEntity entity) {
        IfcGridEntity grid = (IfcGridEntity) entity;
        ItemList<Edge> edges = new ItemList<Edge>();
        IfcCollection<IfcCollection<IfcLengthMeasure>> coords = grid.getCoordinates();
        // A null coordinate list gives an empty result rather than failing.
        if (coords != null) {
            // For n points this adds n-1 edges joining consecutive points.
            for (int i = 0; i < coords.getCount() - 1; i++) {
                edges.addItem(makeSegment(coords, i, i + 1));
            }
            // closing edge between the first and the last point
            edges.addItem(makeSegment(coords, 0, coords.getCount() - 1));
        }
        return new ShapeResult(edges);
    }

    /**
     * Converts two points of the coordinate collection into an edge
     *
     * @param coords The collection of coordinates to process
     * @param s      The starting index
     * @param e      The ending index
     * @return {@link Edge}
     */
    private static Edge makeSegment(IfcCollection<IfcCollection<IfcLengthMeasure>> coords, int s, int e) {
        IfcCollection<IfcLengthMeasure> startCoords = coords.get_Item(s);
        IfcCollection<IfcLengthMeasure> endCoords = coords.get_Item(e);
        // Each point needs at least X and Y; a 2D point gets Z 0.
        return new Edge(startCoords.get_Item(0).getValue(),
                startCoords.get_Item(1).getValue(),
                startCoords.getCount() > 2 ? startCoords.get_Item(2).getValue() : 0,
                endCoords.get_Item(0).getValue(),
                endCoords.get_Item(1).getValue(),
                endCoords.getCount() > 2 ? endCoords.get_Item(2).getValue() : 0);
    }
}
