/*
 * Reads and writes a trace entity. The record holds a flagged thickness, one elevation, four
 * corners stored as X/Y only, and a flagged extrusion direction. All four corners share the single
 * elevation as their Z value. The read and write methods list the fields in the same order. String
 * I/O goes through readString and setName4, which subclasses override.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTrace;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Trace drawing handler.
 */
public class CadTraceHandler extends CadReferencedEntity {
    private CadTrace trace;

    public CadTraceHandler(CadTrace trace, int handle, DrawingHeader header) {
        super(trace, handle, header);
        this.trace = trace;
    }

    @Override
    public boolean isDeferred() {
        this.trace.setThickness(readBitDoubleFlagged());
        double elevation = this.readDouble();
        // Example: with elevation 5.0, all four corners get Z = 5.0 whatever their X and Y are.
        this.readPoint(this.trace.getFirstPoint(), elevation);
        this.readPoint(this.trace.getSecondPoint(), elevation);
        this.readPoint(this.trace.getThirdPoint(), elevation);
        this.readPoint(this.trace.getFourthPoint(), elevation);
        readPoint3DFlagged(this.trace.getExtrusionDirection());
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer xdataStream) {
        writer.writeBitDoubleFlagged(this.trace.getThickness());
        // Only the first point's Z is written. After a write and read, all four corners take that
        // value.
        double elevation = this.trace.getFirstPoint().getZ();
        writer.writeDouble(elevation);
        this.writePoint(this.trace.getFirstPoint(), elevation);
        this.writePoint(this.trace.getSecondPoint(), elevation);
        this.writePoint(this.trace.getThirdPoint(), elevation);
        this.writePoint(this.trace.getFourthPoint(), elevation);
        writer.writePoint3DFlagged(this.trace.getExtrusionDirection());
        return true;
    }

    @Override
    public String readString() {
        return this.readText();
    }

    @Override
    public void setName4(String value) {
        this.writeText(value);
    }

    private void readPoint(Cad3DPoint point, double elevation) {
        point.setX(this.readRawDouble());
        point.setY(this.readRawDouble());
        point.setZ(elevation);
    }

    private void writePoint(Cad3DPoint point, double elevation) {
        // Only X and Y are written; Z travels in the shared elevation written before the points.
        writer.writeRawDouble(point.getX());
        writer.writeRawDouble(point.getY());
    }
}
