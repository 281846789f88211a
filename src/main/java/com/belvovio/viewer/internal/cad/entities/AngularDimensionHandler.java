/*
 * Reads and writes a two-line angular dimension after the shared dimension fields. The arc
 * definition point is stored as raw X and Y only, with Z taken from the elevation. Four 3D points
 * follow in the same order in both directions. The type flags carry bit 1 after reading, and bits
 * 0 and 1 are cleared before writing.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2LineAngularDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class AngularDimensionHandler extends DimensionTextObject {

    /**
     * Protected so subclasses reach the typed dimension without casting.
     */
    protected Cad2LineAngularDimension angularDimension;

    public AngularDimensionHandler(Cad2LineAngularDimension angularDimension, int index, DrawingHeader header) {
        super(angularDimension, index, header);
        this.angularDimension = angularDimension;
    }

    @Override
    public boolean isDeferred() {
        // Base fields first, so the angular fields are read at the right stream position.
        super.isDeferred();
        applyTextPoint(angularDimension.getBlockTranslationVector());
        angularDimension.getAngularArcDefinitionPoint().setX(readRawDouble());
        angularDimension.getAngularArcDefinitionPoint().setY(readRawDouble());
        // Z is not in the stream, so it comes from the elevation; writing emits only X and Y.
        angularDimension.getAngularArcDefinitionPoint().setZ(getElevation());
        readPoint3D(angularDimension.getDefinitionPoint1());
        readPoint3D(angularDimension.getDefinitionPoint2());
        readPoint3D(angularDimension.getRadiusDefinitionPoint());
        readPoint3D(angularDimension.getDefinitionPoint());
        // Sets bit 1, e.g. 0x20 becomes 0x22.
        angularDimension.setDimensionType((short) (flags | 2));
        return true;
    }

    /**
     * Clears bits 0 and 1, e.g. 0x22 becomes 0x20, and reading ORs 2 back to 0x22.
     */
    @Override
    protected void writeHandles() {
        /* type flags without the two lowest bits */
        flags = angularDimension.getDimensionType() & 0xFFFC;
    }


    @Override
    protected boolean writesExtraData(final BitBuffer buffer) {
        // Base fields are written first to mirror the read order.
        super.writesExtraData(buffer);

        applyTextPoint(angularDimension.getBlockTranslationVector());
        // Only X and Y are written, matching the two raw reads in isDeferred.
        streamHelper.writeRawDouble(angularDimension.getAngularArcDefinitionPoint().getX());
        streamHelper.writeRawDouble(angularDimension.getAngularArcDefinitionPoint().getY());
        streamHelper.writePoint3D(angularDimension.getDefinitionPoint1());
        streamHelper.writePoint3D(angularDimension.getDefinitionPoint2());
        streamHelper.writePoint3D(angularDimension.getRadiusDefinitionPoint());
        streamHelper.writePoint3D(angularDimension.getDefinitionPoint());
        return true;
    }
}
