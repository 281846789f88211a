/*
 * Keeps pixel data as a ZIP stream behind two fixed header bytes. With no input data it opens a
 * buffer for writing and writes the header; otherwise it skips the header of the given data and
 * reads from the stream after it. Reading must decompress exactly one image's worth of bytes, and
 * getBytes closes the stream before returning the compressed result.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ImageMemory;
import com.belvovio.viewer.internal.c.a.cd.g.zip.ZipStream;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class ZipPixelBuffer extends PixelBuffer
{
    private ByteStream zipBuffer;
    private ZipStream zipStream;

    public ZipPixelBuffer(byte[] layerData, Size2 size, int bitsPerSample)
    {
        super(size.copy(), bitsPerSample);
        if (layerData == null)
        {
            initForWriting();
        }
        else
        {
            initForReading(layerData);
        }
    }

    @Override
    protected boolean copiesInput()
    {
        // False because writeBytes only reads the array, so setBytes needs no copy.
        return false;
    }

    @Override
    public byte[] getBytes()
    {
        // The stream is closed here, so all writes must come before this call.
        zipStream.close();
        //The buffer holds only the 2 header bytes if nothing was written into the area
        //We return an empty array instead, as these 2 bytes can not be decompressed
        if (zipBuffer.getLength() == 2)
        {
            return new byte[0];
        }
        return zipBuffer.toArray();
    }

    @Override
    public void readBytes(byte[] output)
    {
         // The expected size is height times row bytes. checkLength runs on the long before it is
         // narrowed to int, and the output array must hold at least that many bytes.
         long length = (long)getImage().getHeight() * getRowBytes();
        ImageMemory.checkLength(length);
         int readed = (int)zipStream.read(output, 0, (int)length);
        if ((long)readed != length )
        {
            throw new BaseException("ZIP stream was not fully decompressed.");
        }
    }

    @Override
    public void writeBytes(byte[] input)
    {
        zipStream.write(input, 0, input.length);
    }

    private void initForWriting()
    {
        zipBuffer = new ByteStream();

        // write the 2-byte header
        zipBuffer.writeByte((byte)'H');
        zipBuffer.writeByte((byte)0x89);
        zipStream = new ZipStream(zipBuffer, 0, true);
    }

    private void initForReading(byte[] layerData)
    {
        // The two header bytes are skipped without being checked.
        zipBuffer = new ByteStream(layerData);

        // skip the 2-byte header
        zipBuffer.readByte();
        zipBuffer.readByte();
        zipStream = new ZipStream(zipBuffer, 1, true);
    }
}
