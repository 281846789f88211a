/*
 * Text style record whose hooks add a handle step before each inherited call. The handle is
 * rewound before reading, sought before the pre-read step and advanced before extended data is
 * read. Writes are wrapped by owner references and a stream sync, and names use the table string
 * routines instead of the inherited text ones.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DefaultTextStyleRecord extends TextStyleRecord {
    public DefaultTextStyleRecord(CadStyleTableObject cadObject, int entityType, DrawingHeader drawingHeader) {
        super(cadObject, entityType, drawingHeader);
    }

    @Override
    public void read() {
        rewindHandle();

        super.read();
    }

    @Override
    public void write(BitBuffer buffer) {
        // Owner references are written before the inherited body and the stream state is synced
        // after it, so the sync covers everything written.
        writeOwnerReferences();
        super.write(buffer);
        syncStreamState();
    }

    @Override
    public String readString() {
        // The table string routine replaces the inherited readText, so the font names read in the
        // inherited body use this encoding.
        return readTableString();
    }

    @Override
    public void writeName(String name) {
        writeString(name);
    }

    @Override
    protected void beforeRead() {
        // The handle is sought before the inherited pre-read step so that step starts from the
        // handle position.
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer buffer) {
        advanceHandle();

        super.readXdata(buffer);
    }

    @Override
    protected int getReservedCount() {
        // The reserved count stays zero, because the setter below discards its value.
        return 0;
    }

    @Override
    protected void setReservedCount(int reservedCount) {
    }
}
