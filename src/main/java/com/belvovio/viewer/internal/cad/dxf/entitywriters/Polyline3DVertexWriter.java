/*
 * Writes a 3D polyline vertex in the same way as the other vertex writers: the base vertex output,
 * then the AcDb3dPolylineVertex marker, then the location and optional fields from
 * writeVertexFields.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;
import com.belvovio.viewer.internal.c.a.cd.exporting.dxf.serialization.codes.output.DxfWriter;

public class Polyline3DVertexWriter extends CadVertexWriterBase {

    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter writer) {
        super.writeEntityCommon(entity, writer);
        writer.writeSubclassMarker(100, "AcDb3dPolylineVertex");
        writeVertexFields((Cad3DVertex) entity, writer, "AcDb3dPolylineVertex");
    }
}
