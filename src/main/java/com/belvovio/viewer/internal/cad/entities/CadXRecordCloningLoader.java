package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;

/**
 * XRECORD loader that also reads the duplicate cloning flag.
 */
public class CadXRecordCloningLoader extends CadXRecordLoader {

    /**
     * Initializes a new instance of the CadXRecordCloningLoader class with CadXRecord and the bit number.
     *
     * @param cadXRecord    The XRECORD object.
     * @param bitNumber     The bit number.
     * @param drawingHeader The drawing header.
     */
    public CadXRecordCloningLoader(CadXRecord cadXRecord, int bitNumber, DrawingHeader drawingHeader) {
        super(cadXRecord, bitNumber, drawingHeader);
    }

    @Override
    protected void readFooter() {
        // The duplicate cloning flag is read after the code values and before the trailing handle
        // references.
        this.getXRecord().setDuplicateCloningFlag(this.readBitShort());
    }
}
