/*
 * Copies a SurfaceEntity's points, flag bits, text, angles, radius point and leader length into a
 * radial dimension. read and write are empty, so this variant never touches the stream.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRadialDimension;

public class RadialDimensionImport extends RadialDimensionBase implements ObjectVisitor {

    public RadialDimensionImport(CadRadialDimension dimension, int type, DrawingHeader header) {
        super(dimension, type, header);
    }

    @Override
    public final void importFrom(CadReferencedEntity source) {
        SurfaceEntity surfaceEntity;
        // A null cast result leaves every field unchanged.
        surfaceEntity = TypeHelper.cast(source, SurfaceEntity.class);
        if (surfaceEntity != null) {
            this.dimension.setDefinitionPoint(surfaceEntity.getFirstPoint());
            this.dimension.setMiddleTextLocation(surfaceEntity.getSecondPoint());
            // The flag bits are masked to the low byte; for example, 0x104 gives type 0x04.
            this.dimension.setDimensionType((short) (surfaceEntity.getFlagBits() & 0xFF));
            this.dimension.setBlockTranslationVector(surfaceEntity.getThirdPoint());
            this.dimension.setText(surfaceEntity.getName22());
            this.dimension.setHorizontalDirection(surfaceEntity.getValueZ());
            this.dimension.setTextRotationAngle(surfaceEntity.getValueB());
            // The sixth point becomes the radius definition point, and value X becomes the leader
            // length.
            this.radialDimension.setRadiusDefinitionPoint(surfaceEntity.getSixthPoint());
            this.radialDimension.setLeaderLength(surfaceEntity.getValueX());
        }
    }

    @Override
    public void read() {
    }

    @Override
    public void write(BitBuffer repository) {
    }
}
