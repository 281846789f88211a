/*
 * Named UCS loader that keeps its strings in a separate string table. Before reading, it loads the
 * table stored just before the handle position, and names are then taken from that table in order.
 * Writing collects strings into a fresh table that is flushed into the output after the body. It
 * also seeks to the handle before the base read and updates it before extended data.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class UcsTableNamedLoader extends UcsTableLoader {
    public UcsTableNamedLoader(CadUcsTableObject table, int objectIndex, DrawingHeader drawingHeader) {
        super(table, objectIndex, drawingHeader);
    }

    @Override
    public void read() {
        seekPreviousHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer writer) {
        // The new table must be in place before the body writes its name, and the flush afterwards
        // appends the collected strings.
        writeOwnerReferences();
        super.write(writer);
        syncStreamState();
    }

    @Override
    public String readString() {
        // Strings come out in stored order, with the offset advancing by one per call.
        final String data = this.getHandler().getString(this.getHandlerOffset());
        this.setHandlerOffset(this.getHandlerOffset() + 1);
        return data;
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
    protected void readXdata(BitBuffer supBitSteram) {
        advanceHandle();
        super.readXdata(supBitSteram);
    }

    /**
     * The table is initialised and read only when the bit just before the handle position is set.
     */
    private void seekPreviousHandle() {
        this.setHandler(new StringTable());
        this.setHandlerOffset(0);
        final long handle = this.getHandle() - 1;
        if (this.getStream().readBitAt(handle)) {
            this.getHandler().init(this.getStream(), handle, this.getHeader());
            this.getHandler().readStrings();
        }
    }
}
