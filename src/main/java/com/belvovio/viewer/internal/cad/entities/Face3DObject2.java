/*
 * Reads and writes a 3D face in compact form. Two leading flag bits come first, then the first
 * corner as raw doubles, then the other three corners. Each of those is read with the previous
 * corner's coordinates as defaults, and edge visibility flags may follow. The first bit signals
 * that no edge flags follow, and the second that the first corner carries no Z value.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class Face3DObject2 extends Face3DObject {
    public Face3DObject2(Cad3DFace cadObject, int loaderOffset, DrawingHeader header) {
        super(cadObject, loaderOffset, header);
    }

    @Override
    protected void readBody() {
        boolean noFlags = this.readBit();
        boolean hasNoZCoordinate = this.readBit();
        this.getFace().getFirstCorner().setX(this.readRawDouble());
        this.getFace().getFirstCorner().setY(this.readRawDouble());
        // With no Z in the stream, the first corner keeps whatever Z it already holds.
        if (!hasNoZCoordinate)
            this.getFace().getFirstCorner().setZ(this.readRawDouble());
        // Each corner passes the previous one as defaults to readBitDouble, so the chain order
        // second, third, fourth must be kept.
        this.copyCorner(this.getFace().getSecondCorner(), this.getFace().getFirstCorner());
        this.copyCorner(this.getFace().getThirdCorner(), this.getFace().getSecondCorner());
        this.copyCorner(this.getFace().getFourthCorner(), this.getFace().getThirdCorner());
        if (!noFlags)
            this.getFace().setEdgesVisible(this.readBitShort());
    }

    @Override
    protected void writeBody(BitBuffer writer) {
        // Zero edge visibility means the flags are omitted. A zero Z omits the Z value, so corner
        // (1, 2, 0) writes only 1 and 2.
        boolean noFlags = this.getFace().getEdgesVisible() == 0;
        this.streamHelper.writeBit(noFlags);
        boolean hasNoZCoordinate = this.getFace().getFirstCorner().getZ() == 0;
        this.streamHelper.writeBit(hasNoZCoordinate);

        this.streamHelper.writeRawDouble(this.getFace().getFirstCorner().getX());
        this.streamHelper.writeRawDouble(this.getFace().getFirstCorner().getY());
        if (!hasNoZCoordinate)
            this.streamHelper.writeRawDouble(this.getFace().getFirstCorner().getZ());

        this.writeCorner(this.getFace().getSecondCorner());
        this.writeCorner(this.getFace().getThirdCorner());
        this.writeCorner(this.getFace().getFourthCorner());

        if (!noFlags)
            this.getFace().setEdgesVisible(this.readBitShort());
    }

    private void copyCorner(Cad3DPoint cad3DPoint, Cad3DPoint original) {
        cad3DPoint.setX(this.readBitDouble(original.getX()));
        cad3DPoint.setY(this.readBitDouble(original.getY()));
        cad3DPoint.setZ(this.readBitDouble(original.getZ()));
    }

    /**
     * Writes each coordinate with writeDouble, without reference to the previous corner.
     */
    private void writeCorner(Cad3DPoint cad3DPoint) {
        this.streamHelper.writeDouble(cad3DPoint.getX());
        this.streamHelper.writeDouble(cad3DPoint.getY());
        this.streamHelper.writeDouble(cad3DPoint.getZ());
    }
}
