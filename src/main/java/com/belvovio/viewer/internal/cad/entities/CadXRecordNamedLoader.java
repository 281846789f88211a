package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;

public class CadXRecordNamedLoader extends CadXRecordTextLoader {

    /**
     * Initializes a new instance of the CadXRecordNamedLoader class with CadXRecord and the bit number.
     *
     * @param cadXRecord    The XRECORD object.
     * @param bitNumber     The bit number.
     * @param drawingHeader The drawing header.
     */
    public CadXRecordNamedLoader(CadXRecord cadXRecord, int bitNumber, DrawingHeader drawingHeader) {
        super(cadXRecord, bitNumber, drawingHeader);
    }

    /**
     * Reads CAD entity
     */
    @Override
    public void read() {
        // Moves to the last handle before the base read, which also seeks to the handle in
        // beforeRead.
        this.seekLastHandle();
        super.read();
    }

    @Override
    public String readString() {
        // Strings are read with readString2.
        return this.readString2();
    }
}
