/*
 * Reads and writes a solid entity's geometry in this order: thickness, one shared elevation, four
 * corners as raw XY pairs, then the extrusion. isDeferred does the reading and writesExtraData the
 * writing, with fields in the same order, and both return true. Reading gives every corner the
 * shared elevation as its Z. Writing takes the first corner's Z as that elevation and stores no
 * other Z.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class SolidWriter extends CadReferencedEntity {
    private CadSolid solid;

    protected final CadSolid getSolid() {
        return solid;
    }

    public SolidWriter(CadSolid solid, int handle, DrawingHeader drawingHeader) {
        super(solid, handle, drawingHeader);
        this.solid = solid;
    }

    @Override
    public boolean isDeferred() {
        this.solid.setThickness(this.readBitThickness());
        // A single Z is read once and applied to all four corners.
        double commonZ = this.readBitDouble();
        this.applyCorner(this.solid.getFirstCorner(), commonZ);
        this.applyCorner(this.solid.getSecondCorner(), commonZ);
        this.applyCorner(this.solid.getThirdCorner(), commonZ);
        this.applyCorner(this.solid.getFourthCorner(), commonZ);
        this.readExtrusion(this.solid.getExtrusionDirection());
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer stream) {
        this.writer.writeBitThickness(this.solid.getThickness());
        // Only the first corner's Z is kept. If the corners have Z values of 5 and 7, both read
        // back as 5.
        double commonZ = this.solid.getFirstCorner().getZ();
        this.writer.writeBitDouble(commonZ);
        this.writeCornerXY(this.solid.getFirstCorner(), commonZ);
        this.writeCornerXY(this.solid.getSecondCorner(), commonZ);
        this.writeCornerXY(this.solid.getThirdCorner(), commonZ);
        this.writeCornerXY(this.solid.getFourthCorner(), commonZ);
        this.writer.writeExtrusion(this.solid.getExtrusionDirection());
        return true;
    }

    /**
     * Reads X and then Y, the same order writeCornerXY writes them.
     */
    private void applyCorner(Cad3DPoint corner, double z) {
        corner.setX(this.readRawDouble());
        corner.setY(this.readRawDouble());
        corner.setZ(z);
    }

    private void writeCornerXY(Cad3DPoint corner, double z) {
        this.writer.writeRawDouble(corner.getX());
        this.writer.writeRawDouble(corner.getY());
    }

    @Override
    public String readEntityText() {
        return this.readText();
    }

    @Override
    public void writeEntityText(String s) {
        this.writeText(s);
    }
}
