/*
 * Holds a thumbnail image resource with 24-bit pixels and writes it either as raw color planes or
 * as JPEG-encoded bytes, chosen by the storage type. The setters fill width, height, the pixel
 * array and the header fields, beforeWrite checks them, and writeData then emits a header from
 * writeHeader followed by the pixel payload. For the JPEG case, encodeData produces the bytes that
 * getDataSize, the header's total-size field and writeData each need. onModeOne stores a cached
 * copy so those calls share one encoding, and onModeOther drops it.
 */
package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.imaging.formats.psd.core.errors.ResourceException;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.JpegEncoderOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.io.file.ByteStream;

/**
 * DIB thumbnail.
 */
public class DibImage extends ResourceBlock2 {
    /**
     * Zero selects raw planes in writeData and getTotalSize2, and any other value selects JPEG
     * bytes there, while getDataSize adds the encoded length only for exactly 1.
     */
    private int storageType;
    private int width;
    private int height;
    /**
     * Only 24 bits and a single plane pass beforeWrite, but both fields still feed getStride,
     * getImageSize and the header.
     */
    private short bitsPerPixel = (short) 24;
    private short planes = (short) 1;

    /**
     * Encoder settings handed to the JPEG image in encodeData; setCompressor replaces them.
     */
    private JpegEncoderOptions compressor = new JpegEncoderOptions();

    /**
     * JPEG bytes kept between onModeOne and onModeOther; while set, encodeData returns them
     * without re-encoding, so later changes to size, pixels or compressor do not reach the output
     * until the cache is cleared.
     */
    private byte[] cachedData;
    /**
     * Packed pixels, one int each, with red in bits 16 to 23, green in 8 to 15 and blue in 0 to 7;
     * the length must equal width times height.
     */
    private int[] data;

    /**
     * Initializes a new instance of the {@link DibImage} class.
     */
    public DibImage() {
        setResourceId((short) 1036);
    }

    /**
     * Sets the compressor.
     *
     * @param compressor
     *            The {@link JpegEncoderOptions} instance.
     */
    public void setCompressor(JpegEncoderOptions compressor) {
        this.compressor = compressor;
    }

    /**
     * Gets a storage type.
     *
     * @return The storage type.
     */
    public int getStorageType() {
        return this.storageType;
    }

    /**
     * Sets a storage type.
     *
     * @param value
     *            The value.
     */
    public void setStorageType(int value) {
        this.storageType = value;
    }

    /**
     * Gets a thumbnail width in pixels.
     *
     * @return The width.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Sets a thumbnail width in pixels.
     *
     * @param value
     *            The value.
     */
    public void setWidth(int value) {
        this.width = value;
    }

    /**
     * Gets a thumbnail height in pixels.
     *
     * @return The height.
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Sets a thumbnail height in pixels.
     *
     * @param value
     *            The value.
     */
    public void setHeight(int value) {
        this.height = value;
    }

    /**
     * Gets a size of one row of thumbnail data must be 32-bit
     * aligned.
     *
     * @return The stride.
     */
    public int getStride() {
        // Rounds the bit width of a row up to a multiple of 32 and converts it to bytes: width 10
        // at 24 bits gives (240 + 31) / 32 = 8 words, times 4 = 32 bytes rather than 30.
        return (width * bitsPerPixel + 31) / 32 * 4;
    }

    /**
     * Gets a size of the uncompressed thumbnail image in bytes.
     *
     * @return
     *            Uncompressed thumbnail size*number of planes.
     */
    public int getImageSize() {
        // A 10 by 5 thumbnail on one plane gives 32 * 5 * 1 = 160; this is the header's image-size
        // field, not the count of raw bytes writeData emits, which is width * height * 3.
        return getStride() * height * planes;
    }

    /**
     * Gets the total size.
     *
     * @return The total size.
     */
    public int getTotalSize2() {
        // For a non-zero storage type this calls encodeData, which encodes afresh unless
        // cachedData is set.
        return this.storageType == 0 ? getImageSize() : encodeData().length;
    }

    /**
     * Sets the bits per pixel.
     *
     * @param value
     *            The bits per pixel.
     */
    public void setBitsPerPixel(short value) {
        this.bitsPerPixel = value;
    }

    /**
     * Sets a planes.
     *
     * @param value
     *            The number of planes.
     */
    public void setPlanes(short value) {
        this.planes = value;
    }

    /**
     * Gets the pixel data.
     *
     * @return The data.
     */
    public int[] getData() {
        return this.data;
    }

    public void setData(int[] value) {
        this.data = value;
    }

    @Override
    public int getDataSize() {
        // The 28 bytes cover the header from writeHeader: six int fields and two short fields.
        int dataSize = 28;
        if (this.storageType == 1) {
            dataSize += encodeData().length;
        } else {
            // Three bytes per pixel, one in each color plane, with no row padding; a 10 by 5 image
            // adds 150 bytes, for 178 in all.
            dataSize += width * height * 3;
        }
        return dataSize;
    }

    @Override
    protected void beforeWrite() {
        // A null pixel array counts as zero pixels, so it passes only when width times height is
        // also zero.
        int colors = data == null ? 0 : data.length;
        if (width * height != colors) {
            throw new ResourceException("The multiplication of width and height properties should correspond to the thumbnail data size.", this);
        }

        if (planes != 1) {
            throw new ResourceException("Only single plane is supported.", this);
        }

        if (bitsPerPixel != 24) {
            throw new ResourceException("Only 24 bits per pixel is supported.", this);
        }
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        if (storageType == 0) {
            writeHeader(writer);
            int[] colors = data;
            int blockSize = width * height * 3;
            ByteBuffer2 block = BufferUtils.createBuffer(blockSize);
            ByteBuffer2 buffer = block;
            try {
                // BufferUtils.createBuffer may return a buffer of another size; only an exact
                // match takes this one-pass path, and otherwise the chunked path below runs.
                if (buffer.size() == blockSize)
                {
                    // The planes lie back to back: the first holds red from index 0, the second
                    // green from one pixel count in, and the third blue from two pixel counts in.
                    int offsetG = colors.length;
                    int offsetR = colors.length * 2;
                    for (int i = 0; i < colors.length; i++)
                    {
                        int color = colors[i];
                        // The byte cast and widening to int sign-extend the value, but only the
                        // low 8 bits survive the later byte cast in buffer.set.
                        int r = (byte)((color >> 16) & 0xff);
                        int g = (byte)((color >> 8) & 0xff);
                        int b = (byte)(color & 0xff);
                        buffer.set(i, (byte)r);
                        buffer.set(i + offsetG, (byte)g);
                        buffer.set(i + offsetR, (byte)b);
                    }

                    buffer.copyTo(writer.getStream());
                }
                else
                {
                    // The buffer is smaller than the whole image: write the planes in chunks.
                    int offset = 0;
                    // Offset is not reset between planes, so each plane continues where the
                    // previous one stopped and the buffer is flushed only when full. For 10 pixels
                    // and an 8-byte buffer: red fills 8 and flushes, leaving 2; green adds 6 and
                    // flushes, leaving 4; blue adds 4 and flushes, leaving 6; the final copy
                    // writes those 6, 30 bytes in all.
                    for (int i = 0, left = colors.length; left > 0; )
                    {
                        // Takes as many pixels as fit in the free part of the buffer.
                        int bl = MathOps.min(left, buffer.size() - offset);
                        left -= bl;

                        for (; bl > 0; --bl)
                        {
                            byte r = (byte)((colors[i++] >> 16) & 0xff);
                            buffer.set(offset++, r);
                        }

                        if (offset == buffer.size())
                        {
                            buffer.copyTo(writer.getStream());
                            offset = 0;
                        }
                    }
                    for (int i = 0, left = colors.length; left > 0; )
                    {
                        int bl = MathOps.min(left, buffer.size() - offset);
                        left -= bl;

                        for (; bl > 0; --bl)
                        {
                            byte g = (byte)((colors[i++] >> 8) & 0xff);
                            buffer.set(offset++, g);
                        }

                        if (offset == buffer.size())
                        {
                            buffer.copyTo(writer.getStream());
                            offset = 0;
                        }
                    }
                    for (int i = 0, left = colors.length; left > 0; )
                    {
                        int bl = MathOps.min(left, buffer.size() - offset);
                        left -= bl;

                        for (; bl > 0; --bl)
                        {
                            byte b = (byte)(colors[i++] & 0xff);
                            buffer.set(offset++, b);
                        }

                        if (offset == buffer.size())
                        {
                            buffer.copyTo(writer.getStream());
                            offset = 0;
                        }
                    }

                    // Writes the bytes still pending, which did not fill the buffer; without this
                    // the end of the last plane would be lost.
                    buffer.copyTo(writer.getStream(), 0L, offset);
                }
            } finally {
                // Runs on success and on exception, so the buffer from createBuffer is always
                // released.
                BufferUtils.disposeBuffer(block);
                buffer = null;
            }
        } else {
            // Encodes, or takes the cached bytes, before the header, whose total-size field
            // reaches encodeData again through getTotalSize2.
            byte[] data = encodeData();
            writeHeader(writer);
            writer.write(data);
        }
    }

    @Override
    protected void onModeOne() {
        // The cache is filled only for storage type 1, the value for which getDataSize counts
        // encoded bytes.
        if (this.storageType == 1) {
            this.cachedData = encodeData();
        }
        super.onModeOne();
    }

    @Override
    protected void onModeOther() {
        // Dropping the cache makes the next encodeData reflect the current fields.
        this.cachedData = null;
        super.onModeOther();
    }

    /**
     * The field order and widths must match the 28 bytes counted in getDataSize; stride, image
     * size and total size are computed here, not stored.
     */
    protected void writeHeader(BinaryWriter writer) {
        writer.write(ByteConverter2.toBytes(storageType));
        writer.write(ByteConverter2.toBytes(width));
        writer.write(ByteConverter2.toBytes(height));
        writer.write(ByteConverter2.toBytes(getStride()));
        writer.write(ByteConverter2.toBytes(getImageSize()));
        writer.write(ByteConverter2.toBytes(getTotalSize2()));
        writer.write(ByteConverter2.toBytes(bitsPerPixel));
        writer.write(ByteConverter2.toBytes(planes));
    }

    private byte[] encodeData() {
        // Cached bytes win when present; otherwise each call builds a new encoding without storing
        // it, so only onModeOne fills the cache.
        byte[] data = this.cachedData;
        if (data == null) {
            ByteStream stream = new ByteStream();
            try {
                JpegImage2 image = new JpegImage2(compressor, width, height);
                try {
                    image.setInitialized(true);
                    // Writes the whole pixel array over the image bounds, then the encoded JPEG
                    // into the in-memory stream.
                    image.writePixels(image.getBounds(), this.data);
                    image.writeTo(stream);
                } finally {
                    image.close();
                }
                // The encoded bytes are copied out before the finally block disposes the stream.
                data = stream.toArray();
            } finally {
                stream.dispose();
            }
        }
        return data;
    }
}
