/*
 * Layer record that reads and writes like LayerFlagsRecord but moves the handle position around
 * the steps. It rewinds before reading, seeks before collecting handles and advances before
 * writing them. Names go through readString2 and writeString, legacy flags are ignored and the
 * default flags are 0.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.core.writers.ObjectWriter;

public class PlainLayerRecord extends LayerFlagsRecord {
    public PlainLayerRecord(CadLayerTable table, int objectType, DrawingHeader header) {
        super(table, objectType, header);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }

    @Override
    public void write(ObjectWriter writer) {
        // Owner references are written before the base write, and the stream state is synced after
        // it.
        writeOwnerReferences();
        super.write(writer);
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
    protected short getDefaultFlags() {
        return 0;
    }

    @Override
    protected void setLegacyFlags(short flag) {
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
}
