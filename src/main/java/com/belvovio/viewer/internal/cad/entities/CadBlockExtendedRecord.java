/*
 * Extends the linked block record with three unit and property fields read after the name section.
 * Read and write are wrapped in handle positioning, as in the owner variant of the entity record.
 * Strings use readString2 and writeString. getPointerCount returns 0 without reading, so the base
 * read does not consume that field.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadBlockExtendedRecord
        extends CadBlockLinkedRecord {
    public CadBlockExtendedRecord(CadBlockTableObject obj, int index, DrawingHeader drawingHeader) {
        super(obj, index, drawingHeader);
    }

    @Override
    public void read() {
        // The handle is rewound before the inherited read, which ends in beforeRead below.
        initOwner();
        super.read();
    }

    @Override
    public void write(BitBuffer stream) {
        // Owner references go out before the inherited write; stream state is synced after it.
        writeOwnerReferences();
        super.write(stream);
        syncStreamState();
    }

    @Override
    protected void onReadFlags() {
        // The mask keeps each byte unsigned, so a byte of 0xF0 becomes 240 rather than -16.
        getTableObject().setBlockUnits(readBitShort());
        getTableObject().setBlockExplodability((short) (readByte() & 0xff));
        getTableObject().setBlockScalability((short) (readByteCompact() & 0xff));
    }

    @Override
    protected void onWriteFlags() {
        streamHelper.writeShort(getTableObject().getBlockUnits());
        streamHelper.writeByteCompact(getTableObject().getBlockExplodability());
        streamHelper.writeByte((byte) getTableObject().getBlockScalability());
    }

    @Override
    public String readString() {
        return readString2();
    }

    @Override
    protected void beforeRead() {
        // seekToHandle runs before the base collects handle references.
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void writeHandles(BitBuffer stream) {
        advanceHandle();
        super.writeHandles(stream);
    }

    @Override
    protected short getPointerCount() {
        // Returns 0 without reading, so the base read takes nothing from the stream at this point.
        return 0;
    }

    @Override
    public void setName4(String value) {
        writeString(value);
    }

    private void initOwner() {
        rewindHandle();
    }
}
