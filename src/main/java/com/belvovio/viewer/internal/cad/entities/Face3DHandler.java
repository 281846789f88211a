/*
 * Wraps the 3D face reader and writer with handle positioning calls. read rewinds the handle
 * before the base read, beforeRead seeks to it, and readXdata advances it before the extended
 * data. write emits owner references before the body and syncs the stream state afterwards. String
 * reads go through readString2, and setName4 writes through writeString.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class Face3DHandler extends Face3DObject2 {


    public Face3DHandler(Cad3DFace cad3DFace, int iBits, DrawingHeader fileHeader) {
        super(cad3DFace, iBits, fileHeader);
    }

    @Override
    public void read() {
        this.rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer buffer) {
        this.writeOwnerReferences();
        super.write(buffer);
        this.syncStreamState();
    }

    @Override
    protected void beforeRead() {
        this.seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer buffer) {
        this.advanceHandle();
        super.readXdata(buffer);
    }

    @Override
    public String readString() {
        return this.readString2();
    }

    @Override
    public void setName4(String s) {
        this.writeString(s);
    }

}
