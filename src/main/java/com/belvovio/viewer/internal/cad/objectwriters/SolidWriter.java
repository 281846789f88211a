/*
 * Writes a CadSolid's entity data for the base writer: thickness, one elevation, four planar
 * corners and the extrusion direction, then returns true.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class SolidWriter extends EntityWriterBase {
    protected final CadSolid solid;
    public SolidWriter(BitBuffer stream, CadSolid solid, DrawingHeader header) {
        super(stream, solid, 31, header);
        this.solid = solid;
    }

    @Override
    protected boolean writeEntityData() {
        writeBitDouble(solid.getThickness());
        // Only the first corner's Z is stored, as a shared elevation; the other corners' Z values
        // are not written. For example, corners at Z 0, 0, 5, 0 are written with elevation 0.
        writeDouble(solid.getFirstCorner().getZ());

        writeCorner(solid.getFirstCorner());
        writeCorner(solid.getSecondCorner());
        writeCorner(solid.getThirdCorner());
        writeCorner(solid.getFourthCorner());
        writeSpecialPoint3D(solid.getExtrusionDirection());
        return true;
    }

    /**
     * Writes X and Y only, as raw doubles; Z comes from the single elevation written earlier.
     */
    private void writeCorner(Cad3DPoint corner) {
        writeRawDouble(corner.getX());
        writeRawDouble(corner.getY());
    }

    @Override
    public void writeString(String value) {
        this.writeTextEntry(value);
    }
}
