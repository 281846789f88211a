/*
 * Writes the groups that every dimension entity shares. After the common entity groups come the
 * dimension subclass marker, block name, definition and text points, type, text, spacing,
 * measurement, rotation and style name. Concrete dimension writers call this first and then append
 * their own subclass marker and points, so this block must stay ahead of theirs.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

/**
 * The dimension entity writer base class.
 */
public abstract class DimensionWriterBase extends EntityWriterBase {
    /**
     * Writes a CadDimensionBase fields to the DXF writer
     */
    @Override
    protected void writeEntityCommon(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        CadDimensionBase dimensionEntity = (CadDimensionBase) baseEntity;
        super.writeEntityCommon(baseEntity, dxfWriter);
        dxfWriter.U(100, "AcDbDimension");
        // The version number goes out as group 280 only when field a is not -32768. The check
        // reads the field, while the written value comes from getVersionNumber().
        if (dimensionEntity.a != -32768) {
            dxfWriter.a(280, dimensionEntity.getVersionNumber());
        }
        dxfWriter.T(2, dimensionEntity.getBlockName());
        dxfWriter.b(10, 20, 30, dimensionEntity.getDefinitionPoint());
        dxfWriter.b(11, 21, 31, dimensionEntity.getMiddleTextLocation());
        dxfWriter.a(12, 22, 32, dimensionEntity.getBlockTranslationVector());
        dxfWriter.a(70, dimensionEntity.getDimensionType());
        dxfWriter.S(1, dimensionEntity.getText());
        dxfWriter.a(71, dimensionEntity.getAttachmentType());
        dxfWriter.a(72, dimensionEntity.getTextLineSpacing());
        dxfWriter.a(41, dimensionEntity.getDimensionTextLineSpacingFactor());
        // Groups 42 and 53 are optional: each is emitted only when G.c returns false for its
        // value, whereas group 51 below is always written.
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(dimensionEntity.getActualMeasurement())) {
            dxfWriter.l(42, dimensionEntity.getActualMeasurement());
        }
        dxfWriter.a(73, dimensionEntity.f());
        dxfWriter.a(74, dimensionEntity.g());
        dxfWriter.a(75, dimensionEntity.h());
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(dimensionEntity.getTextRotationAngle())) {
            dxfWriter.l(53, dimensionEntity.getTextRotationAngle());
        }
        dxfWriter.a(51, dimensionEntity.getHorizontalDirection());
        dxfWriter.a(210, 220, 230, dimensionEntity.getExtrusionDirection());
        dxfWriter.T(3, dimensionEntity.getStyleName());
    }
}
