/*
 * Leader variant with three trailing values: a bit short and two bits. Read drops them and write
 * emits zero and false.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadLeaderPlain extends LeaderEntity
{
    public CadLeaderPlain( CadLeader leader, int sectionOffset, DrawingHeader header )
    {
        super( leader, sectionOffset, header );
    }

    @Override
    protected void readExtraHeader()
    {
    }

    @Override
    protected void readExtraFlags()
    {
    }

    /**
     * Both the read and the write of these values land at the end of the body, since base reads
     * flags then points but writes points then flags.
     */
    @Override
    protected void readExtraPoints()
    {
        readBitShort();
        readBit();
        readBit();
    }

    @Override
    protected void writeExtraHeader()
    {
    }

    @Override
    protected void writeExtraPoints()
    {
    }

    @Override
    protected void writeExtraFlags()
    {
        // All three values are fixed constants, so nothing read from the stream is written back
        // here.
        int extraFlags = 0;
        boolean useHooklineDirection = false;
        boolean useHooklineBit = false;
        streamHelper.writeBitShort( (short) extraFlags );
        streamHelper.writeBit( useHooklineDirection );
        streamHelper.writeBit( useHooklineBit );
    }
}
