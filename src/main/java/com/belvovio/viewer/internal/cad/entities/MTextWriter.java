/*
 * MText serializer that wraps the inherited read and write with handle bookkeeping. It reads
 * strings with readString2 and writes names with writeString. It stores the reference rectangle
 * height in the slot the base class reserves for colour.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class MTextWriter extends CadMTextSerializerBackground {
    public MTextWriter(CadMText Entity, int subCommandIndex, DrawingHeader dwgHeader) {
        super(Entity, subCommandIndex, dwgHeader);
    }

    @Override
    public void read() {
        // The handle is rewound before any of the base read hooks run.
        rewindHandle();
        super.read();
    }


    @Override
    public void write(BitBuffer toBuffer) {
        // Owner references are written before the base body, and the stream state is synced only
        // after the body is complete.
        writeOwnerReferences();
        super.write(toBuffer);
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
    protected void readXdata(BitBuffer buffer) {
        // The handle is advanced before the inherited xdata read starts.
        advanceHandle();
        super.readXdata(buffer);
    }


    @Override
    protected void applyColor() {
        // This colour hook is reused to carry one double, the reference rectangle height;
        // writeColor writes it back in the same position.
        getMText().setReferenceRectangleHeight(readDouble());
    }


    @Override
    protected void writeColor() {
        streamHelper.writeDouble(getMText().getReferenceRectangleHeight());
    }

}
