/*
 * Reads and writes a point's fields in a fixed order: the location, a flagged thickness, a flagged
 * extrusion direction, then a double stored as the start angle. isDeferred() does the reading and
 * writesExtraData() does the writing, both following that same order and both returning true.
 * Strings use the plain text reader and writer.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;

/**
 * Point entity.
 */
public class PointEntity extends CadReferencedEntity {

    private CadPoint point;

    protected final CadPoint getPoint() {
        return point;
    }

    public PointEntity(CadPoint point, int baseHandle, DrawingHeader header) {
        super(point, baseHandle, header);
        this.point = point;
    }

    @Override
    public boolean isDeferred() {
        readPoint3D(point.getPointLocation());
        point.setThickness(readBitDoubleFlagged());
        readPoint3DFlagged(point.getExtrusionDirection());
        point.setStartAngle(readDouble());
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer buffer) {
        writer.writePoint3D(point.getPointLocation());
        writer.writeBitDoubleFlagged(point.getThickness());
        writer.writePoint3DFlagged(point.getExtrusionDirection());
        writer.writeDouble(point.getStartAngle());
        return true;
    }

    @Override
    public String readString() {
        return readText();
    }

    @Override
    public void writeString(String value) {
        writeText(value);
    }
}
