/*
 * Writes a face record entity to DXF. The inherited vertex-writer groups come first, then the face
 * record subclass marker, then writeVertexFields, which receives the same marker string as its
 * third argument.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadFaceRecord;

/**
 * The face record entity writer
 */
public class FaceRecordWriter extends CadVertexWriterBase {

    /**
     * Writes a CadEntityBase to the DXF writer.
     */
    @Override
    protected void writeEntityCommon(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        super.writeEntityCommon(baseEntity, dxfWriter);
        dxfWriter.U(100, "AcDbFaceRecord");
        writeVertexFields((CadFaceRecord) baseEntity, dxfWriter, "AcDbFaceRecord");
    }
}
