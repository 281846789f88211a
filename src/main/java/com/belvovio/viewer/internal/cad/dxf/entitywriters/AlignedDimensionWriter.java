/*
 * Writes an aligned dimension as DXF groups. The shared dimension output from DimensionWriterBase
 * comes first, then the AcDbAlignedDimension subclass marker, then the two definition points in
 * groups 13/23/33 and 14/24/34.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.exporting.dxf.serialization.codes.output.DxfWriter;

public class AlignedDimensionWriter extends DimensionWriterBase {

    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter writer) {
        super.writeEntityCommon(entity, writer);
        writer.writeSubclassMarker(100, "AcDbAlignedDimension");
        writeDefinitionPoints((CadAlignedDimension) entity, writer);
    }

    /**
     * The method is final, so subclasses reuse this point layout. The cast in writeEntityCommon
     * requires the entity to be a CadAlignedDimension.
     */
    final void writeDefinitionPoints(CadAlignedDimension dimension, DxfWriter writer) {
        writer.writePoint(13, 23, 33, dimension.getDefinitionPoint1());
        writer.writePoint(14, 24, 34, dimension.getDefinitionPoint2());
    }
}
