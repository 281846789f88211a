/*
 * Writes a table style with all of TableStyleWriter's behaviour and changes only string output:
 * each string goes through writeTextEntry, whereas ExtendedTableStyleWriter sends strings through
 * writeTextRaw.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;

public class BasicTableStyleWriter extends TableStyleWriter {
    public BasicTableStyleWriter(BitBuffer target, CadTableStyle style, DrawingHeader drawingHeader) {
        super(target, style, drawingHeader);
    }

    @Override
    public void writeString(String value) {
        this.writeTextEntry(value);
    }
}
