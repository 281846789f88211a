/*
 * Frames PersSubentManagerWriter2 output as a record: it begins the record, delegates, closes the
 * record just before the handle entries, and aligns the stream. Strings are written raw.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbAssocPersSubentManager;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class PersSubentManagerWriterExt extends PersSubentManagerWriter2 {
    public PersSubentManagerWriterExt(BitBuffer stm, CadAcDbAssocPersSubentManager cadAcDbAssocPersSubentManager, DrawingHeader drawingHead) {
        super(stm, cadAcDbAssocPersSubentManager, drawingHead);
    }


    @Override
    public void write() {
        // The base write runs between beginRecord and alignStream.
        this.beginRecord();
        super.write();
        this.alignStream();
    }


    @Override
    public void writeString(String value) {
        // Uses raw text in place of the base string encoding.
        this.writeTextRaw(value);
    }


    @Override
    protected void beforeWrite() {
        // Closes the record before the base beforeWrite writes the handle entries.
        this.finishRecord();
        super.beforeWrite();
    }
}
