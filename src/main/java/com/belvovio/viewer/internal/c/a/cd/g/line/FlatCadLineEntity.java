/*
 * Writes a line's two endpoints as raw doubles after a flag saying whether both Z values are zero,
 * so flat lines omit their Z pair.
 */
package com.belvovio.viewer.internal.c.a.cd.g.line;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class FlatCadLineEntity extends CadLineEntity {
    public FlatCadLineEntity(BitBuffer byteArray, CadLine line, DrawingHeader header) {
        super(byteArray, line, header);
    }

    @Override
    protected void prepareCoordinates() {
        // The comparison is exact, and in Java -0.0 == 0 is also true; for example (1,2,0) to
        // (4,6,0) gives true, so only the X and Y pairs are written.
        boolean flat = (getLine().getFirstPoint().getZ() == 0 && getLine().getSecondPoint().getZ() == 0);
        writeBitBoolean(flat);
        writeRawDouble(getLine().getFirstPoint().getX());
        // Each second-point value is written with the matching first-point value passed as the
        // second argument, and the X pair comes before the Y pair.
        writeRawDouble2D(getLine().getSecondPoint().getX(), getLine().getFirstPoint().getX());
        writeRawDouble(getLine().getFirstPoint().getY());
        writeRawDouble2D(getLine().getSecondPoint().getY(), getLine().getFirstPoint().getY());
        if (!flat) {
            writeRawDouble(getLine().getFirstPoint().getZ());
            writeRawDouble2D(getLine().getSecondPoint().getZ(), getLine().getFirstPoint().getZ());
        }
    }
}
