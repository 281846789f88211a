package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;

public class CadXRecordReactorLoader extends CadXRecordLoader {
    /**
     * Initializes a new instance of the CadXRecordReactorLoader class with CadXRecord and the bit number.
     *
     * @param xRecord The XRECORD object.
     * @param value   The bit number.
     * @param el      The drawing header.
     */
    public CadXRecordReactorLoader(CadXRecord xRecord, int value, DrawingHeader el) {
        super(xRecord, value, el);
    }

    @Override
    protected void readHeader() {
        // An int before the reactor count is consumed and discarded; no sub-header or footer is
        // read.
        this.readInt();
    }
}
