/*
 * Writes an angular dimension in text-entry form, reusing the AngularDimensionWriter layout. write
 * wraps the inherited output between beginTextEntry and alignStream, and writeString sends every
 * string to writeTextRaw. beforeWrite calls finishRecord ahead of the inherited beforeWrite step.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAngularDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class AngularDimensionTextWriter extends AngularDimensionWriter
{
    public AngularDimensionTextWriter(BitBuffer stream, CadAngularDimension dimension, DrawingHeader header)
    {
        super(stream, dimension, header);
    }

    @Override
    public void write()
    {
        // beginTextEntry must run before any inherited field is written, and alignStream only
        // after the last one.
        beginTextEntry();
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
        // finishRecord comes before the inherited step, so it completes ahead of anything that
        // step emits.
        finishRecord();
        super.beforeWrite();
    }
}
