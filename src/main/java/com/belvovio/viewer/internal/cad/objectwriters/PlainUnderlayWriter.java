/*
 * Underlay writer that wraps UnderlayWriter output in a record, aligns the stream afterwards, and
 * writes strings with writeTextRaw instead of the parent's text entries.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadUnderlay;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class PlainUnderlayWriter  extends UnderlayWriter {

    public PlainUnderlayWriter(BitBuffer buffer, CadUnderlay obj, int code, DrawingHeader header)  {
        super(buffer, obj, code, header);
    }

    @Override
    public void write() {

        this.beginRecord();
        super.write();
        this.alignStream();
    }

    @Override
    public void writeString(String value) {
        this.writeTextRaw(value);
    }

    @Override
    protected void beforeWrite() {
        // The record ends before the parent writes the collected handle references, so they follow
        // it.
        this.finishRecord();
        super.beforeWrite();
    }
}
