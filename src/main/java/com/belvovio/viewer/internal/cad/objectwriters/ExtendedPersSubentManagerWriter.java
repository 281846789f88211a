/*
 * Frames the record from PersSubentManagerWriter with a preamble and a closing stream alignment,
 * and writes strings as raw text rather than text entries. The parent's write ends by calling
 * beforeWrite, so the override here runs finishRecord after the body fields and before the
 * collected references. The resulting order is preamble, body, finishRecord, references, align.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.core.formats.cad.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class ExtendedPersSubentManagerWriter extends PersSubentManagerWriter {
    public ExtendedPersSubentManagerWriter(BitBuffer stream, CadAcDbPersSubentManager source, DrawingHeader header) {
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
