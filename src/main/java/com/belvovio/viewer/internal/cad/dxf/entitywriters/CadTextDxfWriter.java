/*
 * Writes a single-line text entity to DXF after the base fields. Optional doubles are left out
 * when NaN, and optional ints are left out when they hold -32768. The text, first alignment point,
 * height, style, second alignment point and extrusion are always written. The AcDbText marker is
 * written twice, and vertical justification comes after the second one.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.vendor.core.cad.exporting.output.dxf.groupcodes.writer.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;

public class CadTextDxfWriter extends EntityWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase cadEntityBase, DxfWriter dxfWriter) {
        CadText text = (CadText) cadEntityBase;
        super.writeEntityCommon(cadEntityBase, dxfWriter);
        dxfWriter.writeSubclass(100, "AcDbText");
        dxfWriter.writeTextString(1, text.getDefaultValue());
        dxfWriter.writePoint(10, 20, 30, text.getFirstAlignment());
        // Height is always written, but thickness, rotation, X scale and oblique angle appear only
        // when they are not NaN.
        if (!DoubleUtils.isNaN(text.thickness)) {
            dxfWriter.writeDouble(39, text.thickness);
        }

        dxfWriter.writeDouble(40, text.getTextHeight());
        if (!DoubleUtils.isNaN(text.textRotation)) {
            dxfWriter.writeDouble(50, text.textRotation);
        }

        if (!DoubleUtils.isNaN(text.scaleX)) {
            dxfWriter.writeDouble(41, text.scaleX);
        }

        if (!DoubleUtils.isNaN(text.obliqueAngle)) {
            dxfWriter.writeDouble(51, text.obliqueAngle);
        }

        dxfWriter.writeTextString(7, text.styleType);
        // -32768 marks an unset value
        if (-32768 != text.generationFlag)
        {
            dxfWriter.writeInt(71, text.generationFlag);
        }

        if (-32768 != text.horizontalJustification) {
            dxfWriter.writeInt(72, text.horizontalJustification);
        }

        dxfWriter.writeVector(11, 21, 31, text.getSecondAlignmentPoint());
        dxfWriter.writeVector(210, 220, 230, text.getExtrusionDirection());
        // The vertical justification group must stay after this second marker. Moving it above
        // would place it in the first subclass section.
        dxfWriter.writeSubclass(100, "AcDbText");
        if (-32768 != text.verticalJustification) {
            dxfWriter.writeInt(73, text.verticalJustification);
        }
    }
}
