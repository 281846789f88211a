/*
 * Wraps the visual style body in object begin and end markers and writes text raw. It opens the
 * handle section before the inherited loop writes each queued reference as a handle.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;

public class VisualStyleFullWriter extends VisualStyleWriter {
    public VisualStyleFullWriter(BitBuffer bitBuffer, CadVisualStyle visualStyle, DrawingHeader header) {
        super(bitBuffer, visualStyle, header);
    }

    @Override
    public void write() {
        beginObject();
        super.write();
        endObject();
    }

    @Override
    public void writeText(String value) {
        writeTextRaw(value);
    }

    @Override
    protected void beforeWrite() {
        beginHandles();
        super.beforeWrite();
    }
}
