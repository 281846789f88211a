/*
 * Writes a two-line angular dimension in text-entry form on top of TwoLineAngularDimensionWriter.
 * The inherited output sits between beginTextEntry and alignStream, strings go through
 * writeTextRaw, and finishRecord runs before the inherited beforeWrite.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2LineAngularDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class TwoLineAngularDimensionTextWriter extends TwoLineAngularDimensionWriter
{
    public TwoLineAngularDimensionTextWriter(BitBuffer stream, Cad2LineAngularDimension dimension, DrawingHeader header)
    {
        super(stream, dimension, header);
    }

    @Override
    public void write()
    {
        beginTextEntry();
        // All inherited fields, including the two raw arc coordinates, are written inside the
        // text-entry bracket.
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
        // Keep finishRecord first; the inherited beforeWrite output must follow it.
        finishRecord();
        super.beforeWrite();
    }
}
