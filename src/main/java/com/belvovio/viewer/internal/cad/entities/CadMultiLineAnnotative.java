/*
 * Multiline loader variant that places a stream positioning call around each inherited step:
 * rewindHandle before read, writeOwnerReferences and syncStreamState around write, seekToHandle
 * before beforeRead and advanceHandle before readXdata. Strings use readString2 and writeString
 * instead of readText and writeText.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CadMultiLineAnnotative extends CadMultiLineBase {
    public CadMultiLineAnnotative(CadMultiLine obj, int offset, DrawingHeader dh) {
        super(obj, offset, dh);
    }

    @Override
    public void read() {
        this.rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        this.writeOwnerReferences();
        super.write(bitBuffer);
        this.syncStreamState();
    }

    @Override
    public String readString() {
        return this.readString2();
    }

    @Override
    public void setName4(String value) {
        this.writeString(value);
    }

    @Override
    protected void beforeRead() {
        // Positioning happens before the inherited handle reading starts.
        this.seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer bitBuffer) {
        this.advanceHandle();
        super.readXdata(bitBuffer);
    }
}
