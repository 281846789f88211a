package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;

/**
 * VPORT table record loader.
 */
public class CadVportTableRecordLoader extends VportTableWriterBase {
    /**
     * Initializes a new instance of the CadVportTableRecordLoader class with CadVportTableObject and the drawing header.
     *
     * @param vportTable    The vport table object.
     * @param bitNumber     The bit number.
     * @param drawingHeader The drawing header.
     */
    public CadVportTableRecordLoader(CadVportTableObject vportTable, int bitNumber, DrawingHeader drawingHeader) {
        super(vportTable, bitNumber, drawingHeader);
    }

    @Override
    protected void beforeHeader() {
        // The int is read only to move past it; its value is discarded.
        this.readInt();
    }

    @Override
    protected void beforeData() {
        // Every write puts a zero long ahead of the data, whatever beforeHeader read.
        this.writer.writeLong(0L);
    }
}
