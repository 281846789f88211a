/*
 * Writes a construction line: the base entity fields, then the AcDbXline marker. Its first point
 * follows in groups 10/20/30 and its unit direction vector in groups 11/21/31.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXLine;
import com.belvovio.viewer.internal.c.a.cd.exporting.dxf.serialization.codes.output.DxfWriter;

public class XLineWriter extends EntityWriterBase {

    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter writer) {
        CadXLine cadXLine = (CadXLine) entity;
        super.writeEntityCommon(entity, writer);
        writer.writeSubclassMarker(100, "AcDbXline");
        writer.writePoint(10, 20, 30, cadXLine.getFirstPoint());
        writer.writePoint(11, 21, 31, cadXLine.getUnitDirectionVector());
    }
}
