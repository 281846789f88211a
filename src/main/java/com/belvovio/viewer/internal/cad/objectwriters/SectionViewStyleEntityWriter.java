/*
 * Brackets the section view style output in a record: beginRecord first, finishRecord once the
 * data fields are done and just before the handle entries, and alignStream last. Every string
 * field is written with writeTextRaw.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class SectionViewStyleEntityWriter extends SectionViewStyleWriter {
    public SectionViewStyleEntityWriter(BitBuffer stream, CadSectionViewStyle style, DrawingHeader header) {
        super(stream, style, header);
    }

    @Override
    public void write() {
        beginRecord();
        super.write();
        alignStream();

    }

    @Override
    public void writeString(String text) {
        this.writeTextRaw(text);
    }

    @Override
    protected void beforeWrite() {
        finishRecord();
        super.beforeWrite();
    }
}
