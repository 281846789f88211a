/*
 * Layout variant whose read consumes and discards an int ahead of the reactor count and one string
 * in the page-setup slot; write places a zero bit long long and an empty string in those
 * positions.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadLayoutMinimal extends CadLayoutBase
{
    public CadLayoutMinimal( CadLayout viewer, int type, DrawingHeader header )
    {
        super( viewer, type, header );
    }

    @Override
    protected void readPrefix()
    {
        readInt();
    }

    @Override
    protected void writePrefix()
    {
        streamHelper.writeBitLongLong( 0 );
    }

    @Override
    protected void readPageSetup()
    {
        readString();
    }

    @Override
    protected void writePageSetup()
    {
        setName4( "" );
    }
}
