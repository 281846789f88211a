/*
 * Layout variant built on CadLayoutShadePlot that moves the stream's handle position around read
 * and write, and uses readString2 and writeString for every string field. beforeRead seeks to the
 * handle before collecting references, and readXdata advances the handle before writing them back.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CadLayoutNamed extends CadLayoutShadePlot
{
    public CadLayoutNamed( CadLayout viewer, int type, DrawingHeader header )
    {
        super( viewer, type, header );

    }

    @Override
    public void read()
    {
        // The handle is rewound before the base field sequence runs, so reading starts from the
        // handle position.
        rewindHandle();
        super.read();
    }

    @Override
    public void write( BitBuffer writer )
    {
        writeOwnerReferences();
        super.write( writer );
        // Runs after the base write has emitted all fields and references.
        syncStreamState();
    }

    @Override
    public String readString()
    {
        return readString2();
    }

    @Override
    public void setName4( String value )
    {
        writeString( value );
    }

    @Override
    protected void beforeRead()
    {
        seekToHandle();
        super.beforeRead();
    }

    @Override
    protected void readXdata( BitBuffer writer )
    { 
        advanceHandle();
        super.readXdata(writer);
    }
}
