/*
 * Variant of Polyline3DEntity that wraps the inherited read, write, beforeRead and readXdata
 * passes with handle positioning calls. It reads and writes its name through readString2 and
 * writeString instead of the inherited text pair.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class NamedPolyline3DEntity extends Polyline3DEntity {
    public NamedPolyline3DEntity(CadPolyline3D polyline, int dataSize, DrawingHeader header) {
        super(polyline, dataSize, header);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer bitStream) {
        writeOwnerReferences();
        super.write(bitStream);
        syncStreamState();
    }

    @Override
    public String readString() {
        return readString2();
    }

    @Override
    public void setName4(String value) {
        writeString(value);
    }

    @Override
    protected void beforeRead() {
        // seekToHandle runs before the inherited beforeRead, and advanceHandle before the
        // inherited xdata read, so each handle call comes before its matching superclass step.
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer bitStream) {
        advanceHandle();
        super.readXdata(bitStream);
    }
}
