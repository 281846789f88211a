/*
 * Frames DbColorWriter's output with beginWrite and alignStream and writes strings raw. The
 * parent's write ends by calling beforeWrite, so prepareWrite here runs after the color data and
 * just before the reactor entries.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DbColorDwgWriter extends DbColorWriter {
    public DbColorDwgWriter(BitBuffer buffer, CadDbColor dbColor, DrawingHeader header) {
        super(buffer, dbColor, header);
    }

    @Override
    public void write() {
        beginWrite();
        super.write();
        alignStream();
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
