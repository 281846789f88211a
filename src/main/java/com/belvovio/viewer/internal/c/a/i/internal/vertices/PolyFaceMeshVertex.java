/*
 * Vertex subtype that registers the inherited vertex parameters under "AcDbPolyFaceMeshVertex",
 * copies them from another instance of the same class, and writes them. Its output is the base
 * entity data, then the generic "AcDbVertex" marker from Vertex, then its own marker. After that
 * come the coordinate and vertex fields, and finally the visual style.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vertices;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entities.CadObject;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PolyFaceMeshVertex extends Vertex
{
    public PolyFaceMeshVertex() {
        // Sets the type to 46, the same value Vertex already set. It runs after the base
        // constructor, so every field passed to addEntry exists.
        this.setDxfType(46);
        this.addEntry("AcDbPolyFaceMeshVertex", this.startWidth);
        this.addEntry("AcDbPolyFaceMeshVertex", this.endWidth);
        this.addEntry("AcDbPolyFaceMeshVertex", this.bulge);
        this.addEntry("AcDbPolyFaceMeshVertex", this.vertexFlags);
        this.addEntry("AcDbPolyFaceMeshVertex", this.tangentDirection);
        this.addEntry("AcDbPolyFaceMeshVertex", this.vertexIndex1);
        this.addEntry("AcDbPolyFaceMeshVertex", this.vertexIndex2);
        this.addEntry("AcDbPolyFaceMeshVertex", this.vertexIndex3);
        this.addEntry("AcDbPolyFaceMeshVertex", this.vertexIndex4);
        this.addEntry("AcDbPolyFaceMeshVertex", this.identifier);
        this.getLocation().writeCoordinates("AcDbPolyFaceMeshVertex", this);
    }
    
    @Override
    public void copyFrom(final CadObject obj) {
        super.copyFrom(obj);
        final PolyFaceMeshVertex pFMVertex = TypeHelper.castTo(obj, PolyFaceMeshVertex.class);
        // A null result means castTo did not accept obj as this class, and the fields here are
        // then left as they were.
        if (pFMVertex != null) {
            this.location = pFMVertex.location;
            this.bulge = pFMVertex.bulge;
            this.tangentDirection = pFMVertex.tangentDirection;
            this.endWidth = pFMVertex.endWidth;
            this.vertexFlags = pFMVertex.vertexFlags;
            this.vertexIndex1 = pFMVertex.vertexIndex1;
            this.vertexIndex2 = pFMVertex.vertexIndex2;
            this.vertexIndex3 = pFMVertex.vertexIndex3;
            this.vertexIndex4 = pFMVertex.vertexIndex4;
            this.startWidth = pFMVertex.startWidth;
            this.identifier = pFMVertex.identifier;
        }
    }
    
    @Override
    public void writeSubclassData(final DxfWriter s, final OffsetStream l) {
        // The base call must come first so that the entity data and the "AcDbVertex" marker
        // precede this class's marker.
        super.writeSubclassData(s, l);
        final String subClassMarker = "AcDbPolyFaceMeshVertex";
        s.write(l, "100", subClassMarker);
        this.writeVertexData(s, l, subClassMarker);
        s.write(l, this.getVisualStyle());
    }
}
