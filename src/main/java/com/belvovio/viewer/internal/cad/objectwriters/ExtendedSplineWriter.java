/*
 * Frames the spline entity record with a preamble before the inherited write and a stream
 * alignment after it. It writes strings as raw text instead of text entries, and runs finishRecord
 * ahead of the base beforeWrite step.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class ExtendedSplineWriter extends SplineWriter {
    public ExtendedSplineWriter(BitBuffer stream, CadSpline object, DrawingHeader header) {
        super(stream, object, header);
    }

    @Override
    public void write() {
        writePreamble();
        super.write();
        alignStream();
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
