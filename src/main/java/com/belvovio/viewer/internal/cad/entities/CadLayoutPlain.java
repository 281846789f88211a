/*
 * Layout variant that adds only the page-setup string: read discards one string at that point, and
 * write puts an empty string there so the field count matches.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadLayoutPlain extends CadLayoutBase
{
    public CadLayoutPlain( CadLayout viewer, int type, DrawingHeader header )
    {
        super( viewer, type, header );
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
