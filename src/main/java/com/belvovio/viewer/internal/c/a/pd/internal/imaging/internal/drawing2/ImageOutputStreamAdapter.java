/*
 * Adapts a Stream2 to the javax.imageio ImageOutputStream API by forwarding single-byte and array
 * reads and writes to it; the multi-byte read and write helpers inherited from
 * ImageOutputStreamImpl build on these four methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStreamImpl;

public class ImageOutputStreamAdapter extends ImageOutputStreamImpl
{
    private final Stream2 stream;

    public ImageOutputStreamAdapter( Stream2 stream )
    {
        this.stream = stream;
    }

    @Override
    public void write( int b ) throws IOException
    {
        // The cast keeps only the low eight bits, so 0x1FF is written as 0xFF.
        this.stream.writeByte( (byte) b );
    }

    @Override
    public void write( byte[] data, int offset, int length ) throws IOException
    {
        this.stream.write( data, offset, length );
    }

    @Override
    public int read() throws IOException
    {
        return this.stream.readByte();
    }

    @Override
    public int read( byte[] buffer, int offset, int length ) throws IOException
    {
        return this.stream.read( buffer, offset, length );
    }
}
