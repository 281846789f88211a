/*
 * Reads and writes the diametric dimension's text point, radius definition point, definition point
 * and leader length after the inherited fields, in the same order both ways. The diametric type
 * value 3 is ORed into flags on read and removed in writeHandles before writing.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDiametricDimension;

public class DiametricDimensionBase extends DimensionTextObject {
    /**
     * This is the same entity passed to the superclass. It is protected so
     * DiametricDimensionImport can set the radius point and leader length directly.
     */
    protected CadDiametricDimension diametricDimension;

    public DiametricDimensionBase(CadDiametricDimension diametricDimension, int type, DrawingHeader header) {
        super(diametricDimension, type, header);
        this.diametricDimension = diametricDimension;
    }

    @Override
    public boolean isDeferred() {
        super.isDeferred();

        this.applyTextPoint(this.diametricDimension.getBlockTranslationVector());
        this.readPoint3D(this.diametricDimension.getRadiusDefinitionPoint());
        this.readPoint3D(this.diametricDimension.getDefinitionPoint());
        this.diametricDimension.setLeaderLength(this.readDouble());
        // Example: flags 0x80 gives dimension type 0x83.
        this.diametricDimension.setDimensionType((short) (this.flags | 3));
        return true;
    }

    /**
     * This undoes the OR in isDeferred: type 0x83 & 0xFFFC leaves flags 0x80.
     */
    @Override
    protected void writeHandles() {
        // clears the bits of the diametric type value 3
        this.flags = this.diametricDimension.getDimensionType() & 0xFFFC;
    }

    @Override
    protected boolean writesExtraData(BitBuffer repository) {
        super.writesExtraData(repository);

        this.applyTextPoint(this.diametricDimension.getBlockTranslationVector());
        this.cadStreamHelper.writePoint3D(this.diametricDimension.getRadiusDefinitionPoint());
        this.cadStreamHelper.writePoint3D(this.diametricDimension.getDefinitionPoint());
        this.cadStreamHelper.writeDouble(this.diametricDimension.getLeaderLength());
        return true;
    }
}
