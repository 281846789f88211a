/*
 * Writes a circle with beginWrite before and alignStream after CircleWriter's write, sends strings
 * through writeTextRaw, and runs prepareWrite ahead of the inherited beforeWrite. Without a type
 * code it uses 18, as CircleWriter does.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CircleDwgWriter extends CircleWriter {
    public CircleDwgWriter(BitBuffer buffer, CadCircle cadCircle, DrawingHeader header) {
        this(buffer, cadCircle, header, 18);
    }

    public CircleDwgWriter(BitBuffer buffer, CadCircle cadCircle, DrawingHeader header, int typeCode) {
        super(buffer, cadCircle, header, typeCode);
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
