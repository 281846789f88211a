/*
 * Vertex subtype for 3D polyline vertices that registers the inherited parameters under
 * "AcDb3dPolylineVertex", takes them over by reference from another instance, and writes them.
 * Output is entity data, the "AcDbVertex" marker, this marker, the vertex fields, and then the
 * visual style.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vertices;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entities.CadObject;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PolylineVertex3d extends Vertex
{
    public PolylineVertex3d() {
        this.setDxfType(46);
        // Coordinates are registered after the scalars here, while writeVertexData emits them
        // before the scalars.
        this.addEntry("AcDb3dPolylineVertex", this.startWidth);
        this.addEntry("AcDb3dPolylineVertex", this.endWidth);
        this.addEntry("AcDb3dPolylineVertex", this.bulge);
        this.addEntry("AcDb3dPolylineVertex", this.vertexFlags);
        this.addEntry("AcDb3dPolylineVertex", this.tangentDirection);
        this.addEntry("AcDb3dPolylineVertex", this.vertexIndex1);
        this.addEntry("AcDb3dPolylineVertex", this.vertexIndex2);
        this.addEntry("AcDb3dPolylineVertex", this.vertexIndex3);
        this.addEntry("AcDb3dPolylineVertex", this.vertexIndex4);
        this.addEntry("AcDb3dPolylineVertex", this.identifier);
        this.getLocation().writeCoordinates("AcDb3dPolylineVertex", this);
    }
    
    @Override
    public void copyFrom(final CadObject obj) {
        super.copyFrom(obj);
        final PolylineVertex3d pLVertex = TypeHelper.castTo(obj, PolylineVertex3d.class);
        // The vertex fields are taken over only when castTo accepts obj as a PolylineVertex3d;
        // otherwise only the base copy applies.
        if (pLVertex != null) {
            this.location = pLVertex.location;
            this.bulge = pLVertex.bulge;
            this.tangentDirection = pLVertex.tangentDirection;
            this.endWidth = pLVertex.endWidth;
            this.vertexFlags = pLVertex.vertexFlags;
            this.vertexIndex1 = pLVertex.vertexIndex1;
            this.vertexIndex2 = pLVertex.vertexIndex2;
            this.vertexIndex3 = pLVertex.vertexIndex3;
            this.vertexIndex4 = pLVertex.vertexIndex4;
            this.startWidth = pLVertex.startWidth;
            this.identifier = pLVertex.identifier;
        }
    }
    
    @Override
    public void writeSubclassData(final DxfWriter s, final OffsetStream l) {
        super.writeSubclassData(s, l);
        final String subClassMarker = "AcDb3dPolylineVertex";
        s.write(l, "100", subClassMarker);
        this.writeVertexData(s, l, subClassMarker);
        // The visual style is written last, after the identifier with code 91.
        s.write(l, this.getVisualStyle());
    }
}
