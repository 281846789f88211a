/*
 * Writes a 3D face through ArgbPacker between beginRecord and alignStream, finishes the record
 * before the inherited handle output, and writes strings raw.
 */
package com.belvovio.viewer.internal.c.a.cd.core.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;

public class HyperlinkField extends ArgbPacker {

    public HyperlinkField(BitBuffer stream, Cad3DFace face, DrawingHeader header) {
        super(stream, face, header);
    }

    @Override
    public void write() {
        beginRecord();
        super.write();
        alignStream();
    }

    @Override
    public void writeString(String str) {
        writeTextRaw(str);
    }

    @Override
    protected void beforeWrite() {
        // finishRecord comes first so the record is finished before the inherited output, and
        // alignStream in write runs after both.
        finishRecord();
        super.beforeWrite();
    }
}
