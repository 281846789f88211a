/*
 * Fills a rotated dimension from a SurfaceEntity by copying its points, flag bits, text and
 * angles, including the rotation and extension line angles. read and write are empty, so this
 * variant only takes data from another object and never touches the stream.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRotatedDimension;

public class RotatedDimensionImport extends RotatedDimensionBase implements ObjectVisitor {
    public RotatedDimensionImport(CadRotatedDimension dimension, int type, DrawingHeader header) {
        super(dimension, type, header);
    }

    @Override
    public final void importFrom(CadReferencedEntity source) {
        // When the cast yields null, the dimension is left as it was.
        SurfaceEntity surfaceEntity = TypeHelper.cast(source, SurfaceEntity.class);
        if (surfaceEntity != null) {
            this.dimension.setDefinitionPoint(surfaceEntity.getFirstPoint());
            this.dimension.setMiddleTextLocation(surfaceEntity.getSecondPoint());
            // Only the low 8 flag bits are kept; for example, 0x120 becomes 0x20.
            this.dimension.setDimensionType((short) (surfaceEntity.getFlagBits() & 0xFF));
            this.dimension.setBlockTranslationVector(surfaceEntity.getThirdPoint());
            this.dimension.setText(surfaceEntity.getName22());
            this.dimension.setHorizontalDirection(surfaceEntity.getValueZ());
            this.dimension.setTextRotationAngle(surfaceEntity.getValueB());
            // The fourth and fifth points, value Y and value A fill the rotated-only fields
            // through the typed getter.
            this.getRotatedDimension().setDefinitionPoint1(surfaceEntity.getFourthPoint());
            this.getRotatedDimension().setDefinitionPoint2(surfaceEntity.getFifthPoint());
            this.getRotatedDimension().setRotationAngle(surfaceEntity.getValueY());
            this.getRotatedDimension().setExtensionLineAngle(surfaceEntity.getValueA());
        }
    }

    @Override
    public void read() {
    }

    @Override
    public void write(BitBuffer repository) {
    }
}
