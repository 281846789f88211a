/*
 * Style record that reads its strings from a string table instead of inline text. Each read loads
 * that table first, and only when the stream bit just before the handle is set. The inherited read
 * then pulls names in order through readString, which advances a shared offset. Writes are wrapped
 * by owner references and a stream sync, and the handle is sought before the pre-read step and
 * advanced before extended data.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;

public class StringStyleRecord extends StyleRecordBase {
    public StringStyleRecord(CadStyleTableObject cadObject, int entityType, DrawingHeader drawingHeader) {
        super(cadObject, entityType, drawingHeader);
    }

    @Override
    public void read() {
        // The table must be loaded before the inherited read, because that read calls readString,
        // which draws from it.
        loadStringTable();
        super.read();
    }

    @Override
    public void write(BitBuffer buffer) {
        writeOwnerReferences();
        super.write(buffer);
        syncStreamState();
    }

    @Override
    public String readString() {
        // Strings are taken in sequence: the first call returns the entry at offset 0 and moves to
        // 1, the next returns entry 1, so strings come back in stored order.
        String result = getHandler().getString(getHandlerOffset());
        setHandlerOffset(getHandlerOffset() + 1);

        return result;
    }

    @Override
    public void writeName(String name) {
        writeString(name);
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer buffer) {
        advanceHandle();

        super.readXdata(buffer);
    }

    private void loadStringTable() {
        setHandler(new StringTable());
        setHandlerOffset(0);

        // The presence bit sits one position before the handle; for handle 500 bit 499 is checked,
        // and if it is clear the fresh table is left unread with its offset at 0.
        long handleOffset = getHandle() - 1L;
        if (getStream().getBit(handleOffset)) {
            getHandler().init(getStream(), handleOffset, getHeader());
            getHandler().readStrings();
        }
    }
}
