/*
 * Vertex subtype for 2D vertices that registers the inherited parameters under "AcDb2dVertex",
 * takes them over by reference from another Vertex2d, and writes them. Output runs entity data,
 * the "AcDbVertex" marker, the "AcDb2dVertex" marker, the coordinates and vertex fields, and then
 * the visual style.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vertices;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entities.CadObject;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class Vertex2d extends Vertex
{
    public Vertex2d() {
        // Runs after Vertex(), which has already created all parameters, so addEntry never sees a
        // null field.
        this.setDxfType(46);
        this.addEntry("AcDb2dVertex", this.startWidth);
        this.addEntry("AcDb2dVertex", this.endWidth);
        this.addEntry("AcDb2dVertex", this.bulge);
        this.addEntry("AcDb2dVertex", this.vertexFlags);
        this.addEntry("AcDb2dVertex", this.tangentDirection);
        this.addEntry("AcDb2dVertex", this.vertexIndex1);
        this.addEntry("AcDb2dVertex", this.vertexIndex2);
        this.addEntry("AcDb2dVertex", this.vertexIndex3);
        this.addEntry("AcDb2dVertex", this.vertexIndex4);
        this.addEntry("AcDb2dVertex", this.identifier);
        // Uses the location field directly; getLocation returns the same object, so this matches
        // the other subtypes.
        this.location.writeCoordinates("AcDb2dVertex", this);
    }
    
    @Override
    public void copyFrom(final CadObject obj) {
        super.copyFrom(obj);
        final Vertex2d vertex2d = TypeHelper.castTo(obj, Vertex2d.class);
        // Skipped when the cast yields null, which leaves only the base copy in effect.
        if (vertex2d != null) {
            this.location = vertex2d.location;
            this.bulge = vertex2d.bulge;
            this.tangentDirection = vertex2d.tangentDirection;
            this.endWidth = vertex2d.endWidth;
            this.vertexFlags = vertex2d.vertexFlags;
            this.vertexIndex1 = vertex2d.vertexIndex1;
            this.vertexIndex2 = vertex2d.vertexIndex2;
            this.vertexIndex3 = vertex2d.vertexIndex3;
            this.vertexIndex4 = vertex2d.vertexIndex4;
            this.startWidth = vertex2d.startWidth;
            this.identifier = vertex2d.identifier;
        }
    }
    
    @Override
    public void writeSubclassData(final DxfWriter s, final OffsetStream l) {
        super.writeSubclassData(s, l);
        final String subClassMarker = "AcDb2dVertex";
        // Unlike the other subtypes, this marker write passes the extra argument 3, as Vertex does
        // for "AcDbVertex".
        s.write(l, "100", subClassMarker, 3);
        this.writeVertexData(s, l, subClassMarker);
        s.write(l, this.getVisualStyle());
    }
}
