/*
 * Fills an angular dimension from a SurfaceEntity by copying its points, flag bits, text and
 * angles into the entity. read and write are empty, so this variant only takes data from another
 * object and never touches the stream.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAngularDimension;

public class AngularDimensionImport extends AngularDimensionBase implements ObjectVisitor {
    public AngularDimensionImport(CadAngularDimension dimension, int type, DrawingHeader header) {
        super(dimension, type, header);
    }

    @Override
    public final void importFrom(CadReferencedEntity source) {
        // When the cast yields null, the dimension is left as it was.
        SurfaceEntity surfaceEntity = TypeHelper.cast(source, SurfaceEntity.class);
        if (surfaceEntity != null) {
            this.dimension.setDefinitionPoint(surfaceEntity.getFirstPoint());
            this.dimension.setMiddleTextLocation(surfaceEntity.getSecondPoint());
            // Only the low 8 flag bits are kept; for example, 0x1A5 becomes 0xA5.
            this.dimension.setDimensionType((short) (surfaceEntity.getFlagBits() & 0xFF));
            this.dimension.setBlockTranslationVector(surfaceEntity.getThirdPoint());
            this.dimension.setText(surfaceEntity.getName22());
            this.dimension.setHorizontalDirection(surfaceEntity.getValueZ());
            this.dimension.setTextRotationAngle(surfaceEntity.getValueB());
            // The fourth to sixth points fill the angular-only corner points through the typed
            // getter. The general fields above go through the inherited dimension field.
            this.getAngularDimension().setRightBottomPoint(surfaceEntity.getFourthPoint());
            this.getAngularDimension().setRightTopPoint(surfaceEntity.getFifthPoint());
            this.getAngularDimension().setLeftBottomPoint(surfaceEntity.getSixthPoint());
        }
    }

    @Override
    public void read() {
    }

    @Override
    public void write(BitBuffer repository) {
    }
}
