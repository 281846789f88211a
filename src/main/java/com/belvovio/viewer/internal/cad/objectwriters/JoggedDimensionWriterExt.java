/*
 * Writes jogged dimensions with the field layout of JoggedDimensionWriter unchanged. It adds three
 * changes: the whole write runs between prepareStream and alignStream, strings go through
 * writeTextRaw, and finishRecord runs before the inherited beforeWrite.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadJoggedDimension;

/**
 * Jogged Dimension writer that prepares the stream before writing and aligns it afterwards.
 */
public class JoggedDimensionWriterExt extends JoggedDimensionWriter {
    public JoggedDimensionWriterExt(BitBuffer buffer, CadJoggedDimension aciObject, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader drawingHeader) {
        super(buffer, aciObject, drawingHeader);
    }

    @Override
    public void write() {
        prepareStream();
        super.write();
        alignStream();
    }

    @Override
    public void writeString(String text) {
        writeTextRaw(text);
    }

    @Override
    protected void beforeWrite() {
        finishRecord();
        super.beforeWrite();
    }
}
