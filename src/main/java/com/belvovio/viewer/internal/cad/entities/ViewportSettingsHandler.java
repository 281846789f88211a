/*
 * Extends the shade writer with stream-state handling, readString2 and writeString strings, a grid
 * frequency field and five default-lighting fields. read syncs stream state before the inherited
 * read. write emits owner references first and flushes stream state last, around the inherited
 * write. beforeRead seeks to the handle and writeHandles advances it, each before the inherited
 * step.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class ViewportSettingsHandler extends ViewportShadeWriter {
    public ViewportSettingsHandler(CadViewport cadObject, int objectIndex, DrawingHeader header) {
        super(cadObject, objectIndex, header);
    }

    @Override
    public void read() {
        syncStreamState();
        super.read();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        writeOwnerReferences();
        super.write(bitBuffer);
        flushStreamState();
    }

    @Override
    public String readStringValue() {
        return readString2();
    }

    @Override
    public void writeStringValue(String value) {
        writeString(value);
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void writeHandles(BitBuffer bitBuffer) {
        advanceHandle();
        super.writeHandles(bitBuffer);
    }

    @Override
    protected void applyColor() {
        // Grid frequency is read as a bit short; writeExtra writes it back the same way, with null
        // written as 0.
        getViewport().setGridFrequency(readBitShort());
    }

    @Override
    protected void writeExtra() {
        writer.writeBitShort(Coalescer.coalesce(getViewport().getGridFrequency(), (short) 0).shortValue());
    }

    @Override
    protected void writeCoreE() {
        // Reads, in order, the lighting bit, the lighting type byte masked to 0 to 255,
        // brightness, contrast and the ambient short; writeCoreF writes them in the same order.
        getViewport().setDefaultLigtingFlag(readBit());
        getViewport().setDefaultLigtingType((short) (readByte() & 0xff));
        getViewport().setViewBrigtness(readDouble());
        getViewport().setViewContrast(readDouble());
        getViewport().setAmbientElement1(readShort());
    }

    @Override
    protected void writeCoreF() {
        // Null values are written as false, 0 or 0.0, so every field keeps its slot in the stream.
        writer.writeBit(Coalescer.coalesce(getViewport().getDefaultLigtingFlag(), false).booleanValue());
        writer.writeByte((byte) Coalescer.coalesce(getViewport().getDefaultLigtingType(), (short) 0).shortValue());
        writer.writeBitDouble(Coalescer.coalesce(getViewport().getViewBrigtness(), 0.0d).doubleValue());
        writer.writeBitDouble(Coalescer.coalesce(getViewport().getViewContrast(), 0.0d).doubleValue());
        writer.writeShort(Coalescer.coalesce(getViewport().getAmbientElement1(), (short) 0).shortValue());
    }
}
