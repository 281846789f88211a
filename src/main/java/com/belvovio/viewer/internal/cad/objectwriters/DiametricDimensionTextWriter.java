/*
 * Writes a diametric dimension in text-entry form on top of DiametricDimensionWriter. Output is
 * bracketed by beginTextEntry and alignStream, strings go to writeTextRaw, and finishRecord
 * precedes the inherited beforeWrite.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDiametricDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DiametricDimensionTextWriter extends DiametricDimensionWriter
{
    public DiametricDimensionTextWriter(BitBuffer stream, CadDiametricDimension entity, DrawingHeader header)
    {
        super(stream, entity, header);
    }

    @Override
    public void write()
    {
        beginTextEntry();
        // The whole inherited sequence, including the diametric points and leader length, sits
        // inside the text-entry bracket.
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
        // finishRecord must run before the inherited beforeWrite, so the record is closed before
        // that step adds its output.
        finishRecord();
        super.beforeWrite();
    }
}
