/*
 * Holds a raw byte payload for a record and writes it right after the default header whenever the
 * body is serialized.
 */
package com.belvovio.viewer.internal.imaging.formats.psd.core.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.StreamWriter;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;

public abstract class BaseRecord extends ContentHeader
{
    private byte[] data;

    public BaseRecord()
    {

    }

    @Override
    public int getSignature()
    {
        return 943868237;
    }

    protected final byte[] getData()
    {
        return this.data;
    }

    protected final void setData( byte[] value )
    {
        this.data = value;
    }

    @Override
    public void writeBody( StreamWriter writer, int tag )
    {
        this.writeDefaultHeader( writer );
        // The payload follows writeDefaultHeader; setData is the only place it is assigned, so it
        // must be set before writing.
        writer.write( this.data );
    }
}
