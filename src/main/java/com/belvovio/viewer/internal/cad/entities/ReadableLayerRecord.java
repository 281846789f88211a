/*
 * Layer record built on TypedLayerRecord that first loads a string table and then serves names
 * from it one at a time. Read and write otherwise follow the base, with the same handle seeking
 * and owner-reference steps as PlainLayerRecord.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.core.writers.ObjectWriter;

public class ReadableLayerRecord extends TypedLayerRecord {
    public ReadableLayerRecord(CadLayerTable table, int objectType, DrawingHeader header) {
        super(table, objectType, header);
    }

    @Override
    public void read() {
        writeLayerHeader();
        super.read();
    }

    @Override
    public void write(ObjectWriter writer) {
        writeOwnerReferences();
        super.write(writer);
        syncStreamState();
    }

    @Override
    public String readString() {
        // Each call returns the next string and moves the offset on, so names come back in stored
        // order starting from offset 0, which writeLayerHeader sets.
        String result = getHandler().getString(getHandlerOffset());
        setHandlerOffset(getHandlerOffset() + 1);
        return result;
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
    protected void readXdata(ObjectWriter writer) {
        advanceHandle();
        super.readXdata(writer);
    }

    private void writeLayerHeader() {
        addStringTable(new StringTable());
        setHandlerOffset(0);
        // Strings are loaded only when the position one before the handle is valid in the stream;
        // otherwise the new table stays empty.
        long limit = getHandle() - 1L;
        if (getStream().isValidPosition(limit)) {
            getHandler().init(getStream(), limit, getHeader());
            getHandler().readStrings();
        }
    }
}
