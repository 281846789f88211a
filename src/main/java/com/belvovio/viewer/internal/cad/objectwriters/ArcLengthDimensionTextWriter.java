/*
 * Writes an arc-length dimension in text-entry form on top of ArcLengthDimensionWriter. Inherited
 * output is bracketed by beginTextEntry and alignStream, strings are routed to writeTextRaw, and
 * finishRecord runs before the inherited beforeWrite.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArcLengthDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class ArcLengthDimensionTextWriter extends ArcLengthDimensionWriter
{
    public ArcLengthDimensionTextWriter(BitBuffer stream, CadArcLengthDimension dimension, DrawingHeader header)
    {
        super(stream, dimension, header);
    }

    @Override
    public void write()
    {
        beginTextEntry();
        // Every field written by the base chain lands between the text-entry start and the final
        // alignment.
        super.write();
        alignStream();
    }

    @Override
    public void writeString(String value)
    {
        writeTextRaw(value);
    }

    @Override
    protected void beforeWrite()
    {
        // Keep finishRecord first; swapping the two calls would run the inherited step before the
        // record is finished.
        finishRecord();
        super.beforeWrite();
    }
}
