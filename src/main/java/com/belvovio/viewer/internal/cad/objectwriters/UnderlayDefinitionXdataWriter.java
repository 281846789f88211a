/*
 * Wraps the underlay definition record: beginRecord runs before the base write and alignStream
 * after it, with finishRecord closing the record just before the handle references. Strings are
 * written raw, so the path, file name and underlay name use that encoding here.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadUnderlayDefinition;

public class UnderlayDefinitionXdataWriter extends UnderlayDefinitionWriter {

    /**
     * @param stream The stream
     */
    public UnderlayDefinitionXdataWriter(com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer stream, CadUnderlayDefinition underlay,
                                         int type, DrawingHeader header) {
        super(stream, underlay, type, header);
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
        finishRecord();
        super.beforeWrite();
    }
}
