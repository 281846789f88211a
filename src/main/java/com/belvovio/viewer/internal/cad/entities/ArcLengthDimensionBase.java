/*
 * Reads the arc length dimension's geometry after the inherited dimension fields, in this fixed
 * order: four points, a partial bit, start and end angles, a leader bit and two leader points. No
 * write or type-flag method is overridden, so writing relies on the inherited behaviour alone.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArcLengthDimension;

public class ArcLengthDimensionBase extends DimensionTextObject {
    private final CadArcLengthDimension arcLengthDimension;

    public ArcLengthDimensionBase(CadArcLengthDimension arcLengthDimension, int type, DrawingHeader header) {
        super(arcLengthDimension, type, header);
        this.arcLengthDimension = arcLengthDimension;
    }

    @Override
    public boolean isDeferred() {
        // The inherited result is ignored; this always returns true.
        super.isDeferred();

        this.readPoint3D(this.arcLengthDimension.getDimLineArcPoint());
        this.readPoint3D(this.arcLengthDimension.getExtensionLine1Point());
        this.readPoint3D(this.arcLengthDimension.getExtensionLine2Point());
        this.readPoint3D(this.arcLengthDimension.getArcCenter());
        // Each bit is stored on the entity as a short of 1 or 0.
        this.arcLengthDimension.setPartial((short) (this.readBit() ? 1 : 0));
        this.arcLengthDimension.setStartAngle(this.readDouble());
        this.arcLengthDimension.setEndAngle(this.readDouble());
        this.arcLengthDimension.setLeader((short) (this.readBit() ? 1 : 0));
        this.readPoint3D(this.arcLengthDimension.getLeaderPoint1());
        this.readPoint3D(this.arcLengthDimension.getLeaderPoint2());
        return true;
    }
}
