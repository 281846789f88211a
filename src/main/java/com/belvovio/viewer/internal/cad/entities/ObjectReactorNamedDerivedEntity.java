/*
 * Wraps the named reactor entity's read and write sequence with handle positioning steps: read()
 * rewinds the handle first, beforeRead() seeks to it before handle references are collected, and
 * readXdata() advances it before they are emitted. write() adds owner references before the
 * inherited layout and syncs stream state after it. Strings go through the stream string methods
 * instead of the plain text ones.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.objects.CadPlaceholderObject;

/**
 * Named derived object reactor entity with handle rewind/seek.
 */
public class ObjectReactorNamedDerivedEntity extends ObjectReactorNamedEntity {

    public ObjectReactorNamedDerivedEntity(CadPlaceholderObject obj, int baseHandle, DrawingHeader header) {
        super(obj, baseHandle, header);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        writeOwnerReferences();
        super.write(bitBuffer);
        syncStreamState();
    }

    @Override
    public String readString() {
        return readStreamString();
    }

    @Override
    public void writeString(String value) {
        writeStreamString(value);
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer bitBuffer) {
        advanceHandle();
        super.readXdata(bitBuffer);
    }
}
