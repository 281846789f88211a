/*
 * Reads and writes the radial dimension's text point, definition point, radius definition point
 * and leader length after the inherited fields, and writesExtraData keeps the read order. The type
 * value 4 is ORed into flags on read, and writeHandles masks the stored type with 0xFFFA before
 * writing.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRadialDimension;

public class RadialDimensionBase extends DimensionTextObject {
    /**
     * This is the same entity passed to the superclass. It is protected so RadialDimensionImport
     * can set the radius point and leader length directly.
     */
    protected CadRadialDimension radialDimension;

    public RadialDimensionBase(CadRadialDimension radialDimension, int type, DrawingHeader header) {
        super(radialDimension, type, header);
        this.radialDimension = radialDimension;
    }

    @Override
    public boolean isDeferred() {
        super.isDeferred();

        this.applyTextPoint(this.radialDimension.getBlockTranslationVector());
        this.readPoint3D(this.radialDimension.getDefinitionPoint());
        this.readPoint3D(this.radialDimension.getRadiusDefinitionPoint());
        this.radialDimension.setLeaderLength(this.readDouble());
        // Example: flags 0x20 gives dimension type 0x24.
        this.radialDimension.setDimensionType((short) (this.flags | 4));

        return true;
    }

    /**
     * 0xFFFA clears bits 0 and 2, so type 0x24 leaves flags 0x20.
     */
    @Override
    protected void writeHandles() {
        this.flags = this.radialDimension.getDimensionType() & 0xFFFA;
    }

    @Override
    protected boolean writesExtraData(BitBuffer repository) {
        super.writesExtraData(repository);

        this.applyTextPoint(this.radialDimension.getBlockTranslationVector());
        this.cadStreamHelper.writePoint3D(this.radialDimension.getDefinitionPoint());
        this.cadStreamHelper.writePoint3D(this.radialDimension.getRadiusDefinitionPoint());
        this.cadStreamHelper.writeDouble(this.radialDimension.getLeaderLength());
        return true;
    }
}
