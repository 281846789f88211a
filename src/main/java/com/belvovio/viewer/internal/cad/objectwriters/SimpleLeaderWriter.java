/*
 * Writes a leader with the first two optional blocks of LeaderWriter left empty and the third
 * filled with a zero short and two false bits. These three constant fields come after the
 * arrow-head flag.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class SimpleLeaderWriter extends LeaderWriter
{

    public SimpleLeaderWriter(BitBuffer stream, CadLeader entity, DrawingHeader header)
    {
        super(stream, entity, header);
    }


    @Override
    protected void writeOptionalData1()
    {
        // skip
    }

    @Override
    protected void writeOptionalData2()
    {
        // skip
    }

    /**
     * These fields are written after writeOptionalData2, so they end the property sequence.
     */
    @Override
    protected void writeOptionalData3()
    {
        writeRawShort((short) 0);
        writeBitBoolean(false);
        writeBitBoolean(false);
    }
}
