/*
 * Adds record framing to the shade plot layout writer. write runs between alignStream and
 * flushStream, strings go through writeTextRaw, and finishRecord runs before the handle references
 * are written at the end of write.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class ShadePlotRecordWriter extends ShadePlotLayoutWriter {
    public ShadePlotRecordWriter(BitBuffer buffer, CadLayout layout, DrawingHeader header)
    {
        super(buffer, layout, header);
    }

    @Override
    public void write() {
        alignStream();
        super.write();
        flushStream();
    }

    @Override
    public void writeString(String value) {
        writeTextRaw(value);
    }

    @Override
    protected void beforeWrite() {
        finishRecord();
        super.beforeWrite();
    }
}
