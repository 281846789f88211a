/*
 * Adds handle positioning, stream-text helpers and an optional extra count to lightweight polyline
 * handling. The count is read or written only when bit 0x400 of the flag is set. read rewinds the
 * handle, and write puts owner references before the base write and syncs state after it.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;

public class LwPolylineEntityReader extends LwPolylinePointReader {
    public LwPolylineEntityReader(CadLwPolyline lwPolyline, int i, DrawingHeader header) {
        super(lwPolyline, i, header);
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
    protected void readHandles() {
        this.seekToHandle();
        super.readHandles();
    }

    @Override
    public void write(BitBuffer bitData) {
        // Owner references, base body, then sync, in the same order as the other entity readers.
        this.writeOwnerReferences();
        super.write(bitData);
        this.syncStreamState();

       }

    @Override
    protected int readExtraCount(short flag) {
        int extraCount = 0;
        // 0x400 is 1024, so this holds only when that bit is set; flag 0x0401 reads a bit-long,
        // while 0x0001 returns 0 without consuming any bits.
        if ((flag & 0x400) == 1024) {
            extraCount = this.readBitLong();
        }
        return extraCount;
    }

    @Override
    protected void writeExtraData(short flag, int extrusionCount) {
        // Same test as readExtraCount; with the bit clear the count is dropped, which matches a
        // reader that then reads nothing.
        if ((flag & 0x400) == 1024) {
            this.builder.writeBitLong(extrusionCount);
        }
    }

    @Override
    public void read() {
        this.rewindHandle();
        super.read();
    }
}
