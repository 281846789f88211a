package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadWipeoutVariables;

public class CadWipeoutVariablesDetailedLoader extends CadWipeoutVariablesLoader {
    /**
     * Initializes a new instance of the CadWipeoutVariablesDetailedLoader class with CadWipeoutVariables and the bit number.
     *
     * @param cadWipeoutVariables The wipeout variables object.
     * @param bitNumber           The bit number.
     * @param drawingHeader       The drawing header.
     */
    public CadWipeoutVariablesDetailedLoader(CadWipeoutVariables cadWipeoutVariables, int bitNumber, DrawingHeader drawingHeader) {
        super(cadWipeoutVariables, bitNumber, drawingHeader);
    }

    /**
     * Reads CAD entity
     */
    @Override
    public void read() {
        // The stream is moved to the last handle before any base reading starts.
        this.seekLastHandle();
        super.read();
    }

    @Override
    public String readString() {
        // Strings are read with readString2 instead of the base reading.
        return this.readString2();
    }

    @Override
    protected void beforeRead() {
        // Moving to the handle comes before the handle references are collected.
        this.seekToHandle();
        super.beforeRead();
    }
}
