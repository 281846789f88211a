/*
 * Keeps the point layout but adds handle positioning: read() rewinds the handle first, and
 * beforeRead() and readXdata() seek to and advance the handle before deferring to the base.
 * write() emits owner references before the inherited write and syncs stream state afterward.
 * Strings use the stream string methods rather than plain text.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;

/**
 * Named point entity.
 */
public class PointNamedEntity extends PointEntity {

    public PointNamedEntity(CadPoint point, int baseHandle, DrawingHeader header) {
        super(point, baseHandle, header);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        writeOwnerReferences();
        super.write(bitBuffer);
        syncStreamState();
    }

    @Override
    public String readString() {
        return readStreamString();
    }

    @Override
    public void writeString(String value) {
        writeStreamString(value);
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer bitBuffer) {
        advanceHandle();
        super.readXdata(bitBuffer);
    }
}
