/*
 * Wraps the Seqend output in a record: beginRecord before the inherited fields, finishRecord ahead
 * of the handle entries, and alignStream after. Strings still go through writeTextEntry, as in
 * SeqendObjectWriter.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class SeqendEntityWriter extends SeqendObjectWriter {
    public SeqendEntityWriter(BitBuffer stream, CadSeqend seqend, DrawingHeader header) {
        super(stream, seqend, header);
    }

    @Override
    public void write() {
        beginRecord();
        super.write();
        alignStream();
    }

    @Override
    public void writeString(String text) {
        this.writeTextEntry(text);
    }

    @Override
    protected void beforeWrite() {
        finishRecord();
        super.beforeWrite();
    }
}
