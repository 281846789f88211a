/*
 * Wraps the solid output in a record: beginRecord first, finishRecord after the entity data and
 * before the handle entries, and alignStream last. It overrides SolidWriter's writeString so that
 * strings use writeTextRaw instead of writeTextEntry.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class SolidEntityWriter extends SolidWriter {
    public SolidEntityWriter(BitBuffer stream, CadSolid solid, DrawingHeader header) {
        super(stream, solid, header);
    }

    @Override
    public void write() {
        beginRecord();
        super.write();
        alignStream();
    }

    @Override
    public void writeString(String value) {
        this.writeTextRaw(value);
    }

    @Override
    protected void beforeWrite() {
        finishRecord();
        super.beforeWrite();
    }
}
