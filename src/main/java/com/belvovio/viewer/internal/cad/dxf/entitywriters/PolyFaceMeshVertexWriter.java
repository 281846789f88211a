/*
 * Writes a polyface mesh vertex: the vertex base output, then the AcDbPolyFaceMeshVertex marker,
 * then the shared vertex fields. The marker must come before writeVertexFields so that the vertex
 * data sits under this subclass.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexPolyFaceMesh;
import com.belvovio.viewer.internal.c.a.cd.exporting.dxf.serialization.codes.output.DxfWriter;

public class PolyFaceMeshVertexWriter extends CadVertexWriterBase {

    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter writer) {
        super.writeEntityCommon(entity, writer);
        writer.writeSubclassMarker(100, "AcDbPolyFaceMeshVertex");
        writeVertexFields((CadVertexPolyFaceMesh) entity, writer, "AcDbPolyFaceMeshVertex");
    }
}
