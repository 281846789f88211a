/*
 * Frames RasterImageDefReactorWriter's output with beginWrite and alignStream and writes strings
 * raw. The parent's write ends in beforeWrite, so prepareWrite here runs after the class version
 * and before the reactor entries.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDefReactor;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class RasterImageDefReactorDwgWriter extends RasterImageDefReactorWriter {
    @Override
    public void write() {
        beginWrite();
        super.write();
        alignStream();
    }

    public RasterImageDefReactorDwgWriter(BitBuffer buffer, CadRasterImageDefReactor object, DrawingHeader header) {
        super(buffer, object, header);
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
