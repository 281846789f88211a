/*
 * Wraps insert reading and writing with handle positioning: read rewinds the handle before the
 * base read, readHandles seeks to it first, and writeHandles advances it. write puts owner
 * references before the base write and syncs stream state after it. Text goes through the
 * stream-text helpers.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;

public class InsertEntityReader extends InsertReader {
    public InsertEntityReader(CadInsertObject insertObject, int streamPosition, DrawingHeader rdOptions) {
        super(insertObject, streamPosition, rdOptions);
    }
    
    @Override
    protected void readHandles() {
        this.seekToHandle();
        super.readHandles();
    }

    @Override
    public void write(BitBuffer bitData) {
        // Owner references, then the base body, then the sync; changing this order changes where
        // each part lands in the stream.
        this.writeOwnerReferences();
        super.write(bitData);
        this.syncStreamState();
    }

    @Override
    public void writeText(String name) {
        this.writeStreamText(name);
    }

    @Override
    public String readText() {
        return this.readStreamText();
    }

    @Override
    protected void writeHandles(BitBuffer bitData) {
        this.advanceHandle();
        super.writeHandles(bitData);
    }

    @Override
    public void read() {
        this.rewindHandle();
        super.read();
    }
}
