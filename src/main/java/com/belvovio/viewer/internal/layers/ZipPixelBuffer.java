package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.zip.DeflateStream2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * Pixel buffer stored as deflate data behind a two-byte header. A null array opens it for writing;
 * any other array is decoded for reading.
 */
public class ZipPixelBuffer extends PixelBuffer {
    private MemoryStream2 buffer;
    private DeflateStream2 zipStream;

    /**
     * Initializes a new instance of the {@link ZipPixelBuffer} class.
     *
     * @param data          The buffer or null if creating new.
     * @param size          The size in pixels.
     * @param bitsPerPixel The number of bits needed for one pixel.
     */
    public ZipPixelBuffer(byte[] data, Size2 size,  int bitsPerPixel) {
        super(size, bitsPerPixel);
        if (data == null) {
            initEncoder();
        }
        else {
            initDecoder(data);
        }
    }

    /**
     * writePixels passes the caller's array straight to the deflate stream without a copy.
     */
    @Override
    protected boolean isCloneRequired() {
        return false;
    }

    /**
     * Closes the deflate stream before reading the buffer, so call this only after the last write.
     * A buffer of length 2 holds only the header, and an empty array is returned.
     */
    @Override
    public byte[] getData() {
        zipStream.close();

        //Handle case when no data was written to zip stream buffer.
        return buffer.getLength()  == 2 ? new byte[0] : buffer.toArray();
    }

    /**
     * Needs stride * height bytes from a single read, computed in long so it cannot overflow. For
     * example, stride 400 and height 300 need 120000 bytes; a shorter read throws.
     */
    @Override
    public void fillFromStream(byte[] array) {
        long length = (long) getSize().getHeight() * getStride();

        BinaryStreamHelper.checkByteArrayLength(length);
        if(zipStream.read(array, 0, (int) length) != length)
            throw new com.belvovio.viewer.internal.bundled.engine.imaging.internal.Exceptions.Exception("ZIP stream was not fully decompressed.");
    }

    @Override
    public void writeToStream(byte[] park) {
        zipStream.write(park, 0, park.length);
    }

    private void initEncoder() {
        buffer = new MemoryStream2();
        // These two raw bytes come before the deflate data. initDecoder skips two bytes in the
        // same way before it decodes.
        buffer.writeByte((byte) 0x48);
        buffer.writeByte((byte) 0x89);
        // mode 0 selects compression
        zipStream = new DeflateStream2(buffer, 0, true);
    }

    private void initDecoder(byte[] dataLoader) {
        buffer = new MemoryStream2(dataLoader);
        buffer.readByte();// skip zlib header 2 bytes
        buffer.readByte();
        // mode 1 selects decompression
        zipStream = new DeflateStream2(buffer, 1, true);
    }
}
