/*
 * Variant of the MLeader style loader that adjusts stream positioning around the inherited read
 * and write. It also swaps the string codec, so strings go through readString2 and writeString
 * instead of the base class's readText and writeText.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CadMLeaderAnnotative extends CadMLeaderBase {
    public CadMLeaderAnnotative(CadMLeaderStyleObject obj, int offset, DrawingHeader dh) {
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
}
