/*
 * Writes a 2D vertex entity to DXF on top of the shared vertex writer. The superclass first writes
 * the base entity fields, then this writer adds the AcDb2dVertex subclass marker and writes the
 * vertex fields under that same subclass name.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.vendor.core.cad.exporting.output.dxf.groupcodes.writer.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;

public class Cad2DVertexDxfWriter extends CadVertexWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase cadEntityBase, DxfWriter dxfWriter) {
        super.writeEntityCommon(cadEntityBase, dxfWriter);
        dxfWriter.writeSubclass(100, "AcDb2dVertex");
        this.writeVertexFields((Cad2DVertex) cadEntityBase, dxfWriter, "AcDb2dVertex");
    }
}
