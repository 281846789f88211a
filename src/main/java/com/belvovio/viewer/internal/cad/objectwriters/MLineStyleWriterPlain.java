/*
 * Writes multiline styles. Its only change to MLineStyleWriter2 is the extra hook, which writes a
 * single false bit. MLineStyleWriterFlagged overrides that hook to write true.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;

public class MLineStyleWriterPlain extends MLineStyleWriter2 {
    public MLineStyleWriterPlain(BitBuffer buffer, CadMLineStyleObject aciObject, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader drawingHeader) {
        super(buffer, aciObject, drawingHeader);
    }

    @Override
    protected void writeExtraHook() {
        writeBitBoolean(false);
    }
}
