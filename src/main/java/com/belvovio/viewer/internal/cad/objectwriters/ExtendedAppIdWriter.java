/*
 * Frames AppIdObjectWriter output as a record. write opens the record, delegates to the base, then
 * aligns the stream. beforeWrite closes the record before the base's pre-write step. Strings are
 * written raw, and writeCode writes nothing.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ExtendedAppIdWriter extends AppIdObjectWriter {

    public ExtendedAppIdWriter(BitBuffer stm, CadAppIdTableObject cadAppIdTableObject, DrawingHeader drawingHead) {
        super(stm, cadAppIdTableObject, drawingHead);
    }

    /**
     * Writes data to buffer
     */
    @Override

    public void write() {
        beginRecord();
        // The whole base write runs between beginRecord and alignStream.
        super.write();
        alignStream();
    }

    @Override
    public void writeString(String value) {
        // Strings are written with writeTextRaw in place of the base string encoding.
        this.writeTextRaw(value);
    }

    @Override

    protected void writeCode(int value) {
    }

    /**
     * Plugin handler before write object byte
     */
    @Override

    protected void beforeWrite() {
        // The record is finished before the base beforeWrite runs, so that hook's output follows
        // the closed record.
        finishRecord();
        super.beforeWrite();
    }
}
