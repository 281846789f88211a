/*
 * Fills an aligned dimension from a surface-typed entity instead of from a stream, through the
 * visitor's loadFrom. Its read and write overrides do nothing, so this class takes no part in
 * stream I/O.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class AlignedDimensionLoader extends AlignedDimensionHandler implements ObjectVisitor {
    public AlignedDimensionLoader(CadAlignedDimension dimension, int index, DrawingHeader header) {
        super(dimension, index, header);
    }

    /**
     * Intentionally does nothing, so no stream data is consumed.
     */
    @Override
    public void read() {
    }

    /**
     * Intentionally does nothing, so no stream data is produced.
     */
    @Override
    public void write(final BitBuffer buffer) {
    }

    @Override
    public final void loadFrom(CadReferencedEntity entity) {
        // Yields null for any entity that is not a SurfaceEntity, and the dimension is then left
        // unchanged.
        SurfaceEntity surface = TypeHelper.castTo(entity, SurfaceEntity.class);
        if (surface != null) {
            dimension.setDefinitionPoint(surface.getFirstPoint());
            dimension.setMiddleTextLocation(surface.getSecondPoint());
            // Keeps only the low byte, e.g. 0x1A3 becomes 0xA3.
            dimension.setDimensionType((short) (surface.getFlagBits() & 255));
            dimension.setBlockTranslationVector(surface.getThirdPoint());
            dimension.setText(surface.getName22());
            dimension.setHorizontalDirection(surface.getValueZ());
            dimension.setTextRotationAngle(surface.getValueB());
            // The two aligned-only points go through the typed accessor, because the base
            // dimension field does not expose them.
            getAlignedDimension().setDefinitionPoint1(surface.getFourthPoint());
            getAlignedDimension().setDefinitionPoint2(surface.getFifthPoint());
        }
    }
}
