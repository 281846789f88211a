/*
 * Variant of HandledPolylineEntity that wraps the inherited read, write, beforeRead and readXdata
 * passes with handle positioning calls. It reads and writes its name through readString2 and
 * writeString rather than readText and writeText.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class NamedPolylineEntity extends HandledPolylineEntity {
    public NamedPolylineEntity(CadPolyline polyline, int dataSize, DrawingHeader header) {
        super(polyline, dataSize, header);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer bitStream) {
        // Owner references are written before the inherited body, and syncStreamState runs only
        // after that body has finished.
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
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer bitStream) {
        advanceHandle();
        super.readXdata(bitStream);
    }
}
