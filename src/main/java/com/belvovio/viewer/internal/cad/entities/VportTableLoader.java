/*
 * Viewport table loader that reads and discards one bit after the header and writes a false bit
 * after the data, adding both to the inherited layout.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class VportTableLoader extends VportTableWriter {

    public VportTableLoader(CadVportTableObject table, int objectIndex, DrawingHeader drawingHeader) {
        super(table, objectIndex, drawingHeader);
    }

    @Override
    protected void afterHeader() {
        readBit();
    }

    @Override
    protected void afterData() {
        builder.writeBit(false);
    }
}
