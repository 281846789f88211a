/*
 * Replaces the point layout with one driven by two flag values passed in as arguments. Bit 0x4 of
 * flag selects a 2D location instead of a 3D one, bit 1 of flag2 adds an extrusion direction, and
 * bit 2 of flag2 adds a separate Z for the location. read() and write() delegate to
 * readReferences() and writeEntityData().
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;

/**
 * Flagged point entity with optional 2D coordinate.
 */
public class PointFlagEntity extends PointEntity {

    public PointFlagEntity(CadPoint point, int baseHandle, DrawingHeader header) {
        super(point, baseHandle, header);
    }

    @Override
    public void read() {
        readReferences();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        writeEntityData(bitBuffer);
    }

    @Override
    protected boolean readExtraFields(byte flag, short flag2, double angle, double thickness) {
        boolean hasZ = true;

        // Example: flag 0x05 has bit 0x4 set, so only X and Y are read, while flag 0x03 leaves it
        // clear and a full 3D point is read.
        if (((flag & 0xff) & 0x4) > 0) {
            hasZ = false;
        }

        if (hasZ) {
            readPoint3DInto(getPoint().getPointLocation());
        } else {
            readPoint2D(getPoint().getPointLocation());
        }

        if ((flag2 & 1) > 0) {
            readPoint3DInto(getPoint().getExtrusionDirection());
        }

        if ((flag2 & 2) > 0) {
            // Read after the location, so with a 2D location it supplies the Z coordinate, and
            // with a 3D one it replaces the Z just read.
            getPoint().getPointLocation().setZ(readRawDouble());
        }

        // Thickness comes from the argument, not from the stream.
        getPoint().setThickness(thickness);
        return true;
    }

    @Override
    protected boolean writeExtraFields(BitBuffer buffer, byte flag, short flag2, double angle, double thickness) {
        // Uses the same flag tests as readExtraFields to decide which fields are written, and
        // writes no thickness here.
        if (((flag & 0xff) & 0x4) == 0) {
            writer.writeRawPoint3D(getPoint().getPointLocation());
        } else {
            writer.writePoint2D(getPoint().getPointLocation());
        }

        if ((flag2 & 1) > 0) {
            writer.writeRawPoint3D(getPoint().getExtrusionDirection());
        }

        if ((flag2 & 2) > 0) {
            writer.writeRawDouble(getPoint().getPointLocation().getZ());
        }

        return true;
    }
}
