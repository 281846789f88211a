/*
 * Wraps a byte array and writes it verbatim after its own signature, type and length words instead
 * of the default header, padding to 4 from the start of the data.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;

public class OpaqueResource extends ContentHeader
{
    private byte[] data;

    public OpaqueResource(byte[] data)
    {
        this.data = data;
    }

    @Override
    public int getType()
    {
        return 0x636D6C73; //'cmls'
    }

    @Override
    public int getSignature()
    {
        return 0x3842494D; //'8BIM'
    }

    @Override
    public int getLength()
    {
        // Equal to the array length, with no header or padding included.
        return this.data.length;
    }

    @Override
    public void writeBody(Stream stream, int mode)
    {
        byte[] signature = ByteConverter2.toBytes(0x3842494D);
        byte[] type = ByteConverter2.toBytes(0x636D6C73);
        // The length is written through toLongBytes and counts only the data, not the padding.
        byte[] length = ByteConverter2.toLongBytes((long)this.getLength());
        stream.write(signature);
        stream.write(type);
        stream.write(length);
        long position = stream.getPosition();
        stream.write(this.data);
        Alignment.padTo4(stream, position);
    }
}
