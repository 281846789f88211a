/*
 * Writes radial dimensions with the RadialDimensionWriter layout. The whole write runs between
 * prepareStream and alignStream, and strings go through writeTextRaw. finishRecord runs ahead of
 * the inherited beforeWrite.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRadialDimension;

/**
 * Radial Dimension writer that prepares the stream before writing and aligns it afterwards.
 */
public class RadialDimensionWriterExt extends RadialDimensionWriter {
    public RadialDimensionWriterExt(BitBuffer buffer, CadRadialDimension aciObject, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader drawingHeader) {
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
