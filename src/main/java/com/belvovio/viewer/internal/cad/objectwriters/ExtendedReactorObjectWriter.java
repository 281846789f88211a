/*
 * Frames a FlaggedReactorObjectWriter record with a preamble and a final stream alignment, and
 * writes strings as raw text. ReactorObjectWriter.write ends with beforeWrite, so finishRecord
 * lands after the entity handles and before the collected references.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.objects.SortEntsTableObject;

public class ExtendedReactorObjectWriter extends FlaggedReactorObjectWriter {
    public ExtendedReactorObjectWriter(BitBuffer stream, SortEntsTableObject source, DrawingHeader header) {
        super(stream, source, header);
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
