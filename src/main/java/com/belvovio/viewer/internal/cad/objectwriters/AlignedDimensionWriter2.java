/*
 * Wraps the aligned-dimension writer so one write runs beginWrite, then the parent's full write,
 * then alignStream, in that order. Strings go out through writeTextRaw, and prepareWrite runs
 * before the parent's beforeWrite.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class AlignedDimensionWriter2 extends AlignedDimensionWriter {
    @Override
    public void write() {
        beginWrite();
        super.write();
        alignStream();
    }

    public AlignedDimensionWriter2(BitBuffer buffer, CadAlignedDimension linearDimension, DrawingHeader header) {
        super(buffer, linearDimension, header);
    }

    @Override
    public void writeString(String value) {
        writeTextRaw(value);
    }

    @Override
    protected void beforeWrite() {
        prepareWrite();
        super.beforeWrite();
    }
}
