/*
 * Leader variant on CadLeaderPlain that moves the handle position around read and write and uses
 * readString2 and writeString for strings. beforeRead seeks to the handle before references are
 * collected, and readXdata advances it before they are written. It reads and writes the text-width
 * double pair, which CadLeaderNoText overrides to nothing.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CadLeaderTextWidth extends CadLeaderPlain
{
    public CadLeaderTextWidth( CadLeader leader, int type, DrawingHeader header )
    {
        super( leader, type, header );
    }

    @Override
    public void read()
    {
        // The handle is rewound before the base body is read, so reading starts from the handle
        // position.
        rewindHandle();
        super.read();
    }

    @Override
    public void write( BitBuffer writer )
    {
        writeOwnerReferences();
        super.write( writer );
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

    @Override
    protected void writeColor() 
    { 
        // The first double is dropped and the second becomes the text width, matching the 0 and
        // width written by writeTextWidth.
        readDouble();
        getLeader().setTextWidth( readDouble() );
    }
    
    @Override
    protected void writeTextWidth() 
    { 
        streamHelper.writeBitDouble( 0 );
        streamHelper.writeBitDouble( getLeader().getTextWidth() );
    }
}
