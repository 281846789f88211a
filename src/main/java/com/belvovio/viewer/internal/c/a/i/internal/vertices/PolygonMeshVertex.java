/*
 * Vertex subtype that registers the inherited vertex parameters under "AcDbPolygonMeshVertex",
 * copies them by reference from another instance of the same class, and writes them. Output order
 * is entity data, the "AcDbVertex" marker written by Vertex, this class's marker, the vertex
 * fields, and then the visual style.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vertices;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entities.CadObject;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PolygonMeshVertex extends Vertex
{
    public PolygonMeshVertex() {
        this.setDxfType(46);
        this.addEntry("AcDbPolygonMeshVertex", this.startWidth);
        this.addEntry("AcDbPolygonMeshVertex", this.endWidth);
        this.addEntry("AcDbPolygonMeshVertex", this.bulge);
        this.addEntry("AcDbPolygonMeshVertex", this.vertexFlags);
        this.addEntry("AcDbPolygonMeshVertex", this.tangentDirection);
        this.addEntry("AcDbPolygonMeshVertex", this.vertexIndex1);
        this.addEntry("AcDbPolygonMeshVertex", this.vertexIndex2);
        this.addEntry("AcDbPolygonMeshVertex", this.vertexIndex3);
        this.addEntry("AcDbPolygonMeshVertex", this.vertexIndex4);
        this.addEntry("AcDbPolygonMeshVertex", this.identifier);
        // Coordinates are registered last, after the ten scalar parameters, under the same marker.
        this.getLocation().writeCoordinates("AcDbPolygonMeshVertex", this);
    }
    
    @Override
    public void copyFrom(final CadObject obj) {
        super.copyFrom(obj);
        final PolygonMeshVertex meshVertex = TypeHelper.castTo(obj, PolygonMeshVertex.class);
        if (meshVertex != null) {
            // References are copied, not values: both vertices then share one location object and
            // one of each parameter.
            this.location = meshVertex.location;
            this.bulge = meshVertex.bulge;
            this.tangentDirection = meshVertex.tangentDirection;
            this.endWidth = meshVertex.endWidth;
            this.vertexFlags = meshVertex.vertexFlags;
            this.vertexIndex1 = meshVertex.vertexIndex1;
            this.vertexIndex2 = meshVertex.vertexIndex2;
            this.vertexIndex3 = meshVertex.vertexIndex3;
            this.vertexIndex4 = meshVertex.vertexIndex4;
            this.startWidth = meshVertex.startWidth;
            this.identifier = meshVertex.identifier;
        }
    }
    
    @Override
    public void writeSubclassData(final DxfWriter s, final OffsetStream l) {
        super.writeSubclassData(s, l);
        final String subClassMarker = "AcDbPolygonMeshVertex";
        s.write(l, "100", subClassMarker);
        // Writes coordinates 10, 20, 30 first, then the widths, bulge, flags, tangent, the four
        // indices and the identifier, each tagged with this marker.
        this.writeVertexData(s, l, subClassMarker);
        s.write(l, this.getVisualStyle());
    }
}
