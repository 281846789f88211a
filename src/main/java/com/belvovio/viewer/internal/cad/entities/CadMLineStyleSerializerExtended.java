/*
 * A multiline style layout built on CadMLineStyleSerializerV2 that calls handle positioning steps
 * around the base steps. read rewinds the handle first, beforeRead seeks to the handle before
 * collecting, and readXdata advances it before writing the collected handles. write emits owner
 * references before the base write and syncs the stream state after it. Strings use readString2
 * and writeString instead of the text routines.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CadMLineStyleSerializerExtended extends CadMLineStyleSerializerV2 {
    public CadMLineStyleSerializerExtended(CadMLineStyleObject mLineStyle, int iVersion, DrawingHeader docHeader) {
        super(mLineStyle, iVersion, docHeader);
    }

    @Override
    public void read() {
        this.rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer streamBuffer) {
        this.writeOwnerReferences();
        super.write(streamBuffer);
        this.syncStreamState();
    }

    @Override
    public String readString() {
        return this.readString2();
    }

    @Override
    public void writeStringValue(String value) {
        this.writeString(value);
    }

    @Override
    protected void beforeRead() {
        this.seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer streamBuffer) {
        this.advanceHandle();
        super.readXdata(streamBuffer);
    }
}
