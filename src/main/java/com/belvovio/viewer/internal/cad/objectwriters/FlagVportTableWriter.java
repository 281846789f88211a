/*
 * Vport table writer that wraps the table output in a record and writes strings raw; the first
 * flag bit is true through SetFlagVportTableWriter, and this class writes false for the second.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class FlagVportTableWriter extends SetFlagVportTableWriter {
    public FlagVportTableWriter(BitBuffer buffer, CadVportTableObject obj, DrawingHeader header) {
        super(buffer, obj, header);
    }

    @Override
    public void write() {

        this.beginRecord();
        super.write();
        this.alignStream();
    }

    @Override
    protected void writeSecondFlag() {
        this.writeBitBoolean(false);
    }

    @Override
    public void writeString(String value) {
        this.writeTextRaw(value);
    }

    @Override
    protected void beforeWrite() {
        // VportTableWriter.write calls this last, after the soft owner count, so the record closes
        // there and the handle list is written outside it, before alignStream.
        this.finishRecord();
        super.beforeWrite();
    }
}
