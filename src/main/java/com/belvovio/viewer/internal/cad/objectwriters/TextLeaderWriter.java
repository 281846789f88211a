/*
 * Writes a leader in text-entry form on top of SimpleLeaderWriter. Output is bracketed by
 * beginTextEntry and alignStream, the text dimensions are written explicitly, strings go through
 * writeTextRaw, and finishRecord runs before the inherited beforeWrite.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class TextLeaderWriter extends SimpleLeaderWriter
{

    public TextLeaderWriter(BitBuffer stream, CadLeader entity, DrawingHeader header)
    {
        super(stream, entity, header);
    }


    @Override
    public void write()
    {
        beginTextEntry();
        super.write();
        alignStream();
    }


    /**
     * Writes the same two doubles as the LeaderWriter default, a zero and then the text width;
     * BlankTextLeaderWriter overrides this again to write nothing.
     */
    @Override
    protected void writeTextDimensions()
    {
        writeDouble(0.0);
        writeDouble(leader.getTextWidth());
    }

    @Override
    public void writeString(String value)
    {
        writeTextRaw(value);
    }

    @Override
    protected void beforeWrite()
    {
        // finishRecord must precede the inherited step so the record is closed first.
        finishRecord();
        super.beforeWrite();
    }
}
