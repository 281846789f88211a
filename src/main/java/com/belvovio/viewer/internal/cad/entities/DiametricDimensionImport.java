/*
 * Copies a SurfaceEntity's points, flag bits, text, angles, radius point and leader length into a
 * diametric dimension. Unlike the other import variants in this document, read and write are not
 * empty: read calls readReferences and write calls writeEntityData.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDiametricDimension;

public class DiametricDimensionImport extends DiametricDimensionBase implements ObjectVisitor {

    public DiametricDimensionImport(CadDiametricDimension dimension, int type, DrawingHeader header) {
        super(dimension, type, header);
    }

    @Override
    public void read() {
        this.readReferences();
    }

    @Override
    public void write(BitBuffer repository) {
        this.writeEntityData(repository);
    }

    @Override
    public final void importFrom(CadReferencedEntity source) {
        SurfaceEntity surfaceEntity;
        // A null cast result leaves every field unchanged.
        surfaceEntity = TypeHelper.cast(source, SurfaceEntity.class);
        if (surfaceEntity != null) {
            this.dimension.setDefinitionPoint(surfaceEntity.getFirstPoint());
            this.dimension.setMiddleTextLocation(surfaceEntity.getSecondPoint());
            // The flag bits are masked to the low byte; for example, 0x203 gives type 0x03.
            this.dimension.setDimensionType((short) (surfaceEntity.getFlagBits() & 0xFF));
            this.dimension.setBlockTranslationVector(surfaceEntity.getThirdPoint());
            this.dimension.setText(surfaceEntity.getName22());
            this.dimension.setHorizontalDirection(surfaceEntity.getValueZ());
            this.dimension.setTextRotationAngle(surfaceEntity.getValueB());
            // The sixth point becomes the radius definition point, and value X becomes the leader
            // length.
            this.diametricDimension.setRadiusDefinitionPoint(surfaceEntity.getSixthPoint());
            this.diametricDimension.setLeaderLength(surfaceEntity.getValueX());
        }
    }
}
