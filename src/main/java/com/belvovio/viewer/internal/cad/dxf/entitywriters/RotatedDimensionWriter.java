/*
 * Writes a rotated dimension: dimension base output, the AcDbAlignedDimension marker and
 * definition points shared with AlignedDimensionWriter, and the rotation and extension-line
 * angles. It ends with an AcDbRotatedDimension marker that has no groups after it.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRotatedDimension;

public class RotatedDimensionWriter extends DimensionWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter e2000Writer) {
        CadRotatedDimension cadRotatedDimension = (CadRotatedDimension) entity;

        super.writeEntityCommon(entity, e2000Writer);
        e2000Writer.writeSubclassMarker(100, "AcDbAlignedDimension");
        // A new AlignedDimensionWriter is built only to reuse its definition-point output for this
        // entity.
        new AlignedDimensionWriter().writeDefinitionPoints(cadRotatedDimension, e2000Writer);
        e2000Writer.writeDouble(50, cadRotatedDimension.getRotationAngle());
        e2000Writer.writeValue(52, cadRotatedDimension.getExtensionLineAngle());
        e2000Writer.writeSubclassMarker(100, "AcDbRotatedDimension");
    }
}
