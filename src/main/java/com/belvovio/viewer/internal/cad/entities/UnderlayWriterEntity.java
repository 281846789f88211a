/*
 * Wraps the underlay reader with handle and stream bookkeeping and swaps its string I/O. read
 * rewinds the handle before delegating, and write puts owner references first and syncs stream
 * state after the base write, so the base body always sits between those two steps.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadUnderlay;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

class UnderlayWriterEntity extends UnderlayEntity {

    public UnderlayWriterEntity(CadUnderlay entity, int handle, DrawingHeader header) {
        super(entity, handle, header);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer writer) {
        writeOwnerReferences();
        super.write(writer);
        syncStreamState();
    }

    @Override
    public String readString() {
        // Strings use readString2 and setName4 uses writeString, in place of the text methods the
        // parent uses.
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
    protected void readXdata(BitBuffer writer) {
        advanceHandle();
        super.readXdata(writer);
    }
}
