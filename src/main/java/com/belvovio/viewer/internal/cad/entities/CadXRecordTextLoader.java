package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;

public class CadXRecordTextLoader extends CadXRecordSingleHandleLoader {
    /**
     * Initializes a new instance of the CadXRecordTextLoader class with CadXRecord and the bit number.
     *
     * @param xRecord       The XRECORD object.
     * @param bitNumber     The bit number.
     * @param drawingHeader The drawing header.
     */
    public CadXRecordTextLoader(CadXRecord xRecord, int bitNumber, DrawingHeader drawingHeader) {
        super(xRecord, bitNumber, drawingHeader);
    }

    @Override
    protected CadCodeValueReader createCodeReader(byte[] data) {
        // Code values here hold strings as a character count followed by two bytes per character.
        return new CadUnicodeStringReader(data, this.getHeader());
    }

    @Override
    protected void beforeRead() {
        // Moving to the handle comes before the handle references are collected.
        this.seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata(BitBuffer buffer) {
        // The handle is advanced before the collected handles are written.
        this.advanceHandle();
        super.readXdata(buffer);
    }
}
