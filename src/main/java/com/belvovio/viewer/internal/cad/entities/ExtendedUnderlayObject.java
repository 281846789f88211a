/*
 * Changes the underlay reader so strings go through the stream-string methods and the handle
 * position is managed around reading. read first calls rewindHandle, beforeRead seeks to the
 * handle before the inherited reference loop, and readXdata advances the handle before each
 * inherited xdata read. write replaces the base layout with owner references, then path and name
 * through writeStreamString, then syncStreamState.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadUnderlayDefinition;

/**
 * Extended underlay object reader that keeps strings in a separate stream.
 */
class ExtendedUnderlayObject extends UnderlayObject

{
    public ExtendedUnderlayObject(CadUnderlayDefinition dataobj, int version, DrawingHeader settings) {
        super(dataobj, version, settings);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }

    @Override
    public void write(BitBuffer buff) {
        writeOwnerReferences();
        writeNames(buff);
        // Runs last, after both strings are written.
        syncStreamState();
    }

    private void writeNames(BitBuffer buff) {
        // Path is written before name, the same order UnderlayObject.read uses, and writeString is
        // overridden here so both go to the string stream.
        writeString(underlayDefinition.getUnderlayPathAndFileName());
        writeString(underlayDefinition.getUnderlayName());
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
    protected void readXdata(BitBuffer buff) {
        advanceHandle();
        super.readXdata(buff);
    }
}
