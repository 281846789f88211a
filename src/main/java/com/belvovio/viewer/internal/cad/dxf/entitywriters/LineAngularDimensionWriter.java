/*
 * Writes a two-line angular dimension: the shared dimension output from DimensionWriterBase, then
 * the AcDb2LineAngularDimension marker and four points. Groups 13 and 14 hold the two definition
 * points, 15 holds the radius definition point and 16 holds the angular arc point. Each point's Y
 * code is 10 higher and its Z code 20 higher.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2LineAngularDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.exporting.dxf.serialization.codes.output.DxfWriter;

public class LineAngularDimensionWriter extends DimensionWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter writer) {
        Cad2LineAngularDimension cad2LineAngularDimension = (Cad2LineAngularDimension) entity;
        super.writeEntityCommon(entity, writer);
        writer.writeSubclassMarker(100, "AcDb2LineAngularDimension");
        writer.writePoint(13, 23, 33, cad2LineAngularDimension.getDefinitionPoint1());
        writer.writePoint(14, 24, 34, cad2LineAngularDimension.getDefinitionPoint2());
        writer.writePoint(15, 25, 35, cad2LineAngularDimension.getRadiusDefinitionPoint());
        writer.writePoint(16, 26, 36, cad2LineAngularDimension.getAngularArcDefinitionPoint());
    }
}
