package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;

public class CadXRecordSingleHandleLoader extends CadXRecordCloningLoader {
    /**
     * Initializes a new instance of the CadXRecordSingleHandleLoader class with CadXRecord and the bit number.
     *
     * @param cadXRecord    The XRECORD object.
     * @param bitNumber     The bit number.
     * @param drawingHeader The drawing header.
     */
    public CadXRecordSingleHandleLoader(CadXRecord cadXRecord, int bitNumber, DrawingHeader drawingHeader) {
        super(cadXRecord, bitNumber, drawingHeader);
    }

    @Override
    protected void readSubHeader() {
        // One bit between the reactor count and the code-value byte count is consumed and
        // discarded.
        this.readBit();
    }
}
