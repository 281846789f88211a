/*
 * Mesh serializer variant that adds handle bookkeeping around the inherited mesh code. read
 * rewinds the handle first, and write emits owner references before the body and syncs the stream
 * state afterward. readXdata advances the handle before the base xdata read, and strings go
 * through readString2 and writeString.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMesh;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class MeshEntityWriter extends MeshEntity {

    public MeshEntityWriter(CadMesh entity, int baseHandle, DrawingHeader header) {
        super(entity, baseHandle, header);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }


    @Override
    public void write(BitBuffer outputBuffer) {
        // Owner references come before the mesh body, and syncStreamState runs only after the
        // whole body is written.
        writeOwnerReferences();
        super.write(outputBuffer);
        syncStreamState();
    }


    @Override
    public String readString() {
        return readString2();
    }


    @Override
    public void setName4(String parameterController) {
        writeString(parameterController);
    }


    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }


    @Override
    protected void readXdata(BitBuffer buffer) {
        // The handle moves forward before the inherited xdata read begins.
        advanceHandle();
        super.readXdata(buffer);
    }
}
