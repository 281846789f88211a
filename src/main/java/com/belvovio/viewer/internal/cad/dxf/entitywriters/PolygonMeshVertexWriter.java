/*
 * Writes a polygon mesh vertex. After the vertex base class's common output it adds the
 * AcDbPolygonMeshVertex marker, then hands the vertex and that same marker name to
 * writeVertexFields.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadPolygonMeshVertex;

public class PolygonMeshVertexWriter extends CadVertexWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter e2000Writer) {
        super.writeEntityCommon(entity, e2000Writer);
        e2000Writer.writeSubclassMarker(100, "AcDbPolygonMeshVertex");
        // The cast requires a CadPolygonMeshVertex.
        writeVertexFields((CadPolygonMeshVertex) entity, e2000Writer, "AcDbPolygonMeshVertex");
    }
}
