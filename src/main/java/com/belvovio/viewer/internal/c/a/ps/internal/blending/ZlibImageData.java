package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.compression.DeflateStream;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;

/**
 * Represents ZIP-compressed image data.
 */
class ZlibImageData extends ImageDataBuffer
{
    private ByteArrayStream buffer;
    private DeflateStream zipStream;

    /**
     * Initializes a new instance of the {@link ZlibImageData} class.
     *
     * @param compressedData The compressed data.
     * @param size The size.
     * @param BitsPerPixel The bits per pixel.
     */
    public ZlibImageData(byte[] compressedData, Size2 size, int BitsPerPixel)
    {
        super(size, BitsPerPixel);
        // A null array builds an encoder and anything else a decoder, so an instance works in one
        // direction only.
        if (compressedData == null)
        {
            this.initEncoder();
        }
        else
        {
            this.initDecoder(compressedData);
        }
    }

    /**
     * Gets a value indicating whether [calls copies input].
     *
     * @return True if [calls copies input].
     */
    @Override
    protected boolean copiesInput()
    {
        // encodeFrom passes the array to the stream without altering it, so setPixels need not
        // clone it.
        return false;
    }

    /**
     * Finishes this instance.
     *
     * @return Finished object.
     */
    @Override
    public byte[] finish()
    {
        // Call once, after the last encodeFrom. A buffer still holding only the two header bytes
        // yields an empty array.
        this.zipStream.close();
        // only the ZLIB header was written
        return (this.buffer.getLength() == 2) ? new byte[0] : this.buffer.toArray();
    }

    /**
     * Decodes image data into specified buffer.
     *
     * @param buffer The buffer.
     */
    @Override
    public void decodeInto(byte[] buffer)
    {
        // Computed as a long so a large size reaches validateArrayLength before it can overflow an
        // int. 100 rows of 40 bytes need exactly 4000 bytes, and a shorter stream throws.
        long bytesNeeded = getSize().getHeight() * (long)this.getRowBytes();
        PsdStreamHelper.validateArrayLength(bytesNeeded);

        if (this.zipStream.read(buffer, 0, (int)bytesNeeded) != bytesNeeded)
        {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("ZIP stream was not fully decompressed.");
        }
    }

    /**
     * Encodes the specified data.
     *
     * @param data The data.
     */
    @Override
    void encodeFrom(byte[] data)
    {
        this.zipStream.write(data, 0, data.length);
    }

    private void initEncoder()
    {
        // initialize memory stream
        this.buffer = new ByteArrayStream();

        // write ZLIB header
        this.buffer.writeByte((byte)0x48);
        // finish compares the buffer length against exactly these two bytes.
        this.buffer.writeByte((byte)0x89);

        // initialize the deflate stream
        this.zipStream = new DeflateStream(this.buffer, 0, true);
    }

    private void initDecoder(byte[] data)
    {
        this.buffer = new ByteArrayStream(data);

        // read ZLIB header
        this.buffer.readByte();
        // Both header bytes are skipped without being checked; data must hold at least two bytes.
        this.buffer.readByte();

        // initialize the inflate stream
        this.zipStream = new DeflateStream(this.buffer, 1, true);
    }
}
