/*
 * Vertex subtype for face records: it lists the inherited vertex parameters under the
 * "AcDbFaceRecord" marker, copies them from another face record, and writes them after the base
 * entity data. Unlike the other vertex subtypes, the base write skips the "AcDbVertex" marker for
 * this class. Its output therefore goes straight from the entity data to its own marker, then the
 * vertex fields and the visual style.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vertices;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.cad.dxf.entities.CadObject;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class FaceRecord extends Vertex
{
    /**
     * The Vertex constructor has already run and created every parameter, so each addEntry below
     * receives a non-null object.
     */
    public FaceRecord() {
        this.setDxfType(46);
        this.addEntry("AcDbFaceRecord", this.startWidth);
        this.addEntry("AcDbFaceRecord", this.endWidth);
        this.addEntry("AcDbFaceRecord", this.bulge);
        this.addEntry("AcDbFaceRecord", this.vertexFlags);
        this.addEntry("AcDbFaceRecord", this.tangentDirection);
        this.addEntry("AcDbFaceRecord", this.vertexIndex1);
        this.addEntry("AcDbFaceRecord", this.vertexIndex2);
        this.addEntry("AcDbFaceRecord", this.vertexIndex3);
        this.addEntry("AcDbFaceRecord", this.vertexIndex4);
        this.addEntry("AcDbFaceRecord", this.identifier);
        this.getLocation().writeCoordinates("AcDbFaceRecord", this);
    }
    
    @Override
    public void copyFrom(final CadObject obj) {
        super.copyFrom(obj);
        // When obj is not a face record the cast yields null and only the base copy runs.
        final FaceRecord faceRecord = TypeHelper.castTo(obj, FaceRecord.class);
        if (faceRecord != null) {
            // Plain assignment shares the parameter objects, so a later setter call such as
            // setStartWidth on either record changes both, since the setter writes into the shared
            // object.
            this.location = faceRecord.location;
            this.bulge = faceRecord.bulge;
            this.tangentDirection = faceRecord.tangentDirection;
            this.endWidth = faceRecord.endWidth;
            this.vertexFlags = faceRecord.vertexFlags;
            this.vertexIndex1 = faceRecord.vertexIndex1;
            this.vertexIndex2 = faceRecord.vertexIndex2;
            this.vertexIndex3 = faceRecord.vertexIndex3;
            this.vertexIndex4 = faceRecord.vertexIndex4;
            this.startWidth = faceRecord.startWidth;
            this.identifier = faceRecord.identifier;
        }
    }
    
    @Override
    public void writeSubclassData(final DxfWriter s, final OffsetStream l) {
        super.writeSubclassData(s, l);
        final String subClassMarker = "AcDbFaceRecord";
        s.write(l, "100", subClassMarker);
        this.writeVertexData(s, l, subClassMarker);
        s.write(l, this.getVisualStyle());
    }
}
