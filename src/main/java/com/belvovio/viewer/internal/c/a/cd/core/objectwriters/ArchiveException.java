/*
 * Writes an attribute definition through the inherited AttDefWriterExt sequence, with beginRecord
 * called before it and alignStream after it. Three hooks are changed: the reserved slot, the
 * extras and how strings are written.
 */
package com.belvovio.viewer.internal.c.a.cd.core.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;

public class ArchiveException extends AttDefWriterExt {

    public ArchiveException(BitBuffer stream, CadAttDef attDef, DrawingHeader header) {
        super(stream, attDef, header);
    }

    @Override
    public void write() {
        beginRecord();
        super.write();
        alignStream();
    }

    @Override
    protected void writeReserved() {
        // The reserved slot is always one zero byte.
        writeByte((byte) 0);
    }

    @Override
    protected void writeExtras() {
        // The lock-position value becomes one bit that is true only when it equals exactly 1, so a
        // value of 2 writes false.
        writeBitBoolean(attDef.getLockPositionFlag() == 1);
    }

    @Override
    public void writeString(String data) {
        writeTextRaw(data);
    }

    @Override
    protected void beforeWrite() {
        // finishRecord runs before the inherited handle output, inside the span that write opens
        // with beginRecord and closes with alignStream.
        finishRecord();
        super.beforeWrite();
    }
}
