package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;

public class CadXRecordDoubleHandleLoader extends CadXRecordNamedLoader {

    /**
     * Initializes a new instance of the CadXRecordDoubleHandleLoader class with CadXRecord and the bit number.
     *
     * @param cadXRecord    The XRECORD object.
     * @param bitNumber     The bit number.
     * @param drawingHeader The drawing header.
     */
    public CadXRecordDoubleHandleLoader(CadXRecord cadXRecord, int bitNumber, DrawingHeader drawingHeader) {
        super(cadXRecord, bitNumber, drawingHeader);
    }

    @Override
    protected void readSubHeader() {
        // Two bits between the reactor count and the code-value byte count are consumed and
        // discarded, instead of one.
        this.readBit();
        this.readBit();
    }
}
