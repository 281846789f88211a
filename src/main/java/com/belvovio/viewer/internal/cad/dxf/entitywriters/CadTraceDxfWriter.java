/*
 * Writes a trace entity to DXF. It emits the base fields, the AcDbTrace marker, four corner points
 * under the 10–13, 20–23 and 30–33 code triples, an optional thickness, then the extrusion
 * direction.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.vendor.core.cad.exporting.output.dxf.groupcodes.writer.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTrace;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;

/**
 * Entity data writer for Trace type
 */
public class CadTraceDxfWriter extends EntityWriterBase {
    /**
     * Performs type-specific entity data writing.
     *
     * @param cadEntityBase Input common entity data.
     * @param dxfWriter     Output DXF writer.
     */
    @Override
    protected void writeEntityCommon(CadEntityBase cadEntityBase, DxfWriter dxfWriter) {
        CadTrace trace = (CadTrace) cadEntityBase;
        super.writeEntityCommon(cadEntityBase, dxfWriter);

        dxfWriter.writeSubclass(100, "AcDbTrace");
        dxfWriter.writePoint(10, 20, 30, trace.getFirstPoint());
        dxfWriter.writePoint(11, 21, 31, trace.getSecondPoint());
        dxfWriter.writePoint(12, 22, 32, trace.getThirdPoint());
        dxfWriter.writePoint(13, 23, 33, trace.getFourthPoint());

        // Thickness is skipped when NaN, so a trace without one has no code-39 group. The four
        // points and the extrusion are always written.
        if (!DoubleUtils.isNaN(trace.thickness)) {
            dxfWriter.writeDouble(39, trace.thickness);
        }

        dxfWriter.writeVector(210, 220, 230, trace.getExtrusionDirection());
    }
}
