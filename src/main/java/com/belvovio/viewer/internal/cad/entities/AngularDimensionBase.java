/*
 * Reads and writes the angular dimension's own geometry on top of the fields DimensionTextObject
 * handles. isDeferred reads a text point and four 3D points after the inherited data, and
 * writesExtraData writes the same values in the same order, so the two must change together. The
 * angular type value 5 is ORed into flags when reading and masked out again in writeHandles before
 * writing.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAngularDimension;

public class AngularDimensionBase extends DimensionTextObject {
    private final CadAngularDimension angularDimension;

    protected final CadAngularDimension getAngularDimension() {
        return angularDimension;
    }

    public AngularDimensionBase(CadAngularDimension angularDimension, int type, DrawingHeader header) {
        super(angularDimension, type, header);
        this.angularDimension = angularDimension;
    }

    @Override
    public boolean isDeferred() {
        // The inherited result is discarded; this always returns true once the angular fields are
        // read.
        super.isDeferred();

        this.applyTextPoint(angularDimension.getBlockTranslationVector());
        this.readPoint3D(angularDimension.getDefinitionPoint());
        this.readPoint3D(angularDimension.getRightBottomPoint());
        this.readPoint3D(angularDimension.getRightTopPoint());
        this.readPoint3D(angularDimension.getLeftBottomPoint());

        // Example: flags 0x20 gives dimension type 0x25.
        angularDimension.setDimensionType((short) (this.flags | 5));
        return true;
    }

    /**
     * This undoes the OR in isDeferred: type 0x25 & 0xFFFA leaves flags 0x20.
     */
    @Override
    protected void writeHandles() {
        // clears the bits of the angular type value 5
        this.flags = angularDimension.getDimensionType() & 0xFFFA;
    }

    @Override
    protected boolean writesExtraData(BitBuffer repository) {
        super.writesExtraData(repository);

        this.applyTextPoint(angularDimension.getBlockTranslationVector());
        this.cadStreamHelper.writePoint3D(angularDimension.getDefinitionPoint());
        this.cadStreamHelper.writePoint3D(angularDimension.getRightBottomPoint());
        this.cadStreamHelper.writePoint3D(angularDimension.getRightTopPoint());
        this.cadStreamHelper.writePoint3D(angularDimension.getLeftBottomPoint());
        return true;
    }
}
