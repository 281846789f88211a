/*
 * Wraps the ray record: beginRecord runs before the base write, finishRecord runs just before the
 * handle references, and alignStream runs after all output. Strings are written raw instead of as
 * text entries.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRay;

public class RayXdataWriter extends RayWriter {

    /**
     * @param stream The stream
     */
    public RayXdataWriter(com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer stream, CadRay ray, DrawingHeader header) {
        super(stream, ray, header);
    }


    @Override
    public void write() {
        beginRecord();
        super.write();
        alignStream();
    }

    @Override
    public void writeString(String value) {
        writeTextRaw(value);
    }


    @Override
    protected void beforeWrite() {
        // The record is closed before super.beforeWrite emits the handles.
        finishRecord();
        super.beforeWrite();
    }
}
