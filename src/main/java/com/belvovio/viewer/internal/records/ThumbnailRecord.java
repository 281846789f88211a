/*
 * Stores a thumbnail as width, height, bit depth, plane count and an array of packed int pixels,
 * and writes it as a resource block with id 1036, either raw or encoded. writeData emits the
 * writeHeader fields and then the pixels: with compression 0 as three byte planes, bits 16–23
 * first, then 8–15, then 0–7; otherwise as ArgbEncoder output. prepare checks that the dimensions
 * match the pixel array and that only one plane at 24 bits is used. onKindOne and onKindDefault
 * fill and clear cachedData, which encodeImage returns instead of encoding again.
 */
package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.core.api.imaging.options.CloneableBase;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.shaded.imaging.drawing3.formats.jpeg4.ArgbEncoder;
import com.belvovio.viewer.internal.shaded.imaging.drawing3.internal.jpegheader.RecordFormatException;

/**
 * Used to store image thumbnail.
 */
public class ThumbnailRecord extends ImageResourceBlock {
    /**
     * Added to the pixel data size in getDataLength; writeHeader emits six int fields and two
     * short fields.
     */
    private static final int HEADER_SIZE = 28;

    /**
     * Passed to ArgbEncoder when the image is encoded.
     */
    private CloneableBase colorModel;
    /**
     * writeData and getEncodedSize treat 0 as raw and every other value as encoded, while
     * getDataLength and onKindOne test for 1.
     */
    private int compression;
    private int width;
    private int height;
    private short bitsPerPixel;
    private short planes;
    private int[] pixels;
    /**
     * Encoded bytes kept between onKindOne and onKindDefault; while set, encodeImage returns them
     * without reading pixels, width or height.
     */
    private byte[] cachedData;

    /**
     * Initializes new instance of class.
     */
    public ThumbnailRecord() {
        colorModel = new CloneableBase();
        // These defaults are the only values prepare accepts.
        bitsPerPixel = 24;
        planes = 1;
        setId((short) 1036);
    }

    public CloneableBase getColorModel() {
        return colorModel;
    }

    public void setColorModel(CloneableBase colorModel) {
        this.colorModel = colorModel;
    }

    public int getCompression() {
        return compression;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    // Row size in bytes, padded to a multiple of 4.
    public int getRowStride() {
        // Width 10 at 24 bits: (240 + 31) / 32 = 8, times 4 gives 32 bytes, which covers the 30
        // data bytes plus 2 bytes of padding.
        return (this.width * this.bitsPerPixel + 31) / 32 * 4;
    }

    public int getImageSize() {
        return this.getRowStride() * this.height * this.planes;
    }

    /**
     * Padded size for raw data; for any other compression this calls encodeImage, which encodes
     * again unless cachedData is set.
     */
    public int getEncodedSize() {
        return this.compression == 0 ? this.getImageSize() : this.encodeImage().length;
    }

    public short getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(short bitsPerPixel) {
        this.bitsPerPixel = bitsPerPixel;
    }

    public short getPlanes() {
        return planes;
    }

    public void setPlanes(short planes) {
        this.planes = planes;
    }

    public int[] getPixels() {
        return pixels;
    }

    public void setPixels(int[] pixels) {
        this.pixels = pixels;
    }

    public Color2[] getPixelColors() {
        return ArgbColors.toColorArray(this.pixels);
    }

    public void setPixelColors(Color2[] value) {
        this.pixels = ArgbColors.toArgbArray(value);
    }

    @Override
    public int getTrailerSize() {
        return 5;
    }

    /**
     * Returns resource record data size.
     *
     * @return The data size.
     */
    @Override
    public int getDataLength() {
        int dataSize = HEADER_SIZE;
        // Non-encoded data is counted as width * height * 3 with no row padding, unlike
        // getImageSize; a 10x2 thumbnail gives 28 + 60 = 88.
        if (this.compression == 1) {
            dataSize += this.encodeImage().length;
        } else {
            dataSize += this.height * this.width * 3;
        }
        return dataSize;
    }

    @Override
    public void prepare() {
        // A null pixel array counts as zero pixels, so it passes only when width * height is 0.
        int pixelCount = this.pixels == null ? 0 : this.pixels.length;
        if (this.width * this.height != pixelCount) {
            throw new RecordFormatException(
                    "The multiplication of width and height properties should correspond to the thumbnail data size.",
                    this);
        }

        if (this.planes != 1) {
            throw new RecordFormatException("Only single plane is supported.", this);
        }

        if (this.bitsPerPixel != 24) {
            throw new RecordFormatException("Only 24 bits per pixel is supported.", this);
        }
    }

    /**
     * Writes resource block data.
     *
     * @param baseStream The destination stream.
     */
    @Override
    protected void writeData(OffsetStream baseStream) {
        if (this.compression == 0) {
            this.writeHeader(baseStream);

            // Three unpadded bytes per pixel; the loops below index by pixels.length, which equals
            // width * height once prepare has passed.
            int bufferSizeNeeded = this.height * this.width * 3;
            ByteBuffer2 buffer = BufferUtils.allocateBuffer(bufferSizeNeeded);
            try {
                int bufferSize = buffer.getSize();

                if (bufferSize == bufferSizeNeeded) {
                    int length1 = this.pixels.length;
                    int length2 = this.pixels.length * 2;
                    for (int i = 0; i < this.pixels.length; i++) {
                        int pixel = this.pixels[i];
                        // For pixel 0x00112233 the three planes receive 0x11, 0x22 and 0x33 in
                        // that order.
                        byte b = (byte) ((pixel >> 16) & 255);
                        byte g = (byte) ((pixel >> 8) & 255);
                        byte r = (byte) ((pixel) & 255);

                        buffer.setByte(i, b);
                        buffer.setByte(i + length1, g);
                        buffer.setByte(i + length2, r);
                    }

                    buffer.writeTo(baseStream.getBaseStream());
                } else {
                    // Fallback when the pooled buffer is not the requested size: each plane is
                    // copied in chunks that fit the free space and flushed when full, and index
                    // carries over between planes so no partial buffer is written early.
                    int index = 0;

                    {
                        int dataIndex = 0;
                        int length = this.pixels.length;
                        while (length > 0) {
                            // buffer.getSize() is read again on each pass; with a 4-byte buffer
                            // and 3 pixels the first plane leaves index 3, and the next plane
                            // writes 1 byte before the flush.
                            int toWrite = MathHelper.Min(length, buffer.getSize() - index);
                            length -= toWrite;
                            while (toWrite > 0) {
                                byte b = (byte) ((this.pixels[dataIndex++] >> 16) & 255);
                                toWrite -= 1;
                                buffer.setByte(index++, b);
                            }
                            if (index == buffer.getSize()) {
                                buffer.writeTo(baseStream.getBaseStream());
                                index = 0;
                            }
                        }
                    }
                    {
                        int dataIndex = 0;
                        int length = this.pixels.length;
                        while (length > 0) {
                            int toWrite = MathHelper.Min(length, buffer.getSize() - index);
                            length -= toWrite;
                            while (toWrite > 0) {
                                byte b = (byte) ((this.pixels[dataIndex++] >> 8) & 255);
                                toWrite -= 1;
                                buffer.setByte(index++, b);
                            }
                            if (index == buffer.getSize()) {
                                buffer.writeTo(baseStream.getBaseStream());
                                index = 0;
                            }
                        }
                    }

                    {
                        int dataIndex = 0;
                        int length = this.pixels.length;
                        while (length > 0) {
                            int toWrite = MathHelper.Min(length, buffer.getSize() - index);
                            length -= toWrite;
                            while (toWrite > 0) {
                                byte b = (byte) ((this.pixels[dataIndex++]) & 255);
                                toWrite -= 1;
                                buffer.setByte(index++, b);
                            }
                            if (index == buffer.getSize()) {
                                buffer.writeTo(baseStream.getBaseStream());
                                index = 0;
                            }
                        }
                    }

                    // Writes the bytes left after the third plane; nothing if the last chunk
                    // exactly filled and flushed the buffer.
                    buffer.writeRangeTo(baseStream.getBaseStream(), 0, index);
                }
            } finally {
                // Runs even if a write throws, so the pooled buffer is always handed back.
                BufferUtils.disposeBuffer(buffer);
            }
        } else {
            // Encoded before the header; the header's getEncodedSize calls encodeImage again,
            // which reuses cachedData if onKindOne set it and otherwise encodes the pixels a
            // second time.
            byte[] encoded = this.encodeImage();

            this.writeHeader(baseStream);
            baseStream.write(encoded);
        }
    }

    /**
     * Caches the encoded image when compression is used, then delegates to the base implementation.
     */
    @Override
    protected void onKindOne() {
        // Only compression 1 is cached, so later encodeImage calls return this same result until
        // onKindOne replaces it or onKindDefault clears it.
        if (this.compression == 1) {
            this.cachedData = this.encodeImage();
        }

        super.onKindOne();
    }

    /**
     * Clears the cached encoded image, then delegates to the base implementation.
     */
    @Override
    protected void onKindDefault() {
        // With the cache cleared, the next encodeImage call encodes the current pixels and size.
        this.cachedData = null;

        super.onKindDefault();
    }

    /**
     * Writes the header.
     *
     * @param baseStream The destination stream.
     */
    protected void writeHeader(OffsetStream baseStream) {
        baseStream.write(ByteConverter2.intToBytes(this.compression));
        baseStream.write(ByteConverter2.intToBytes(this.width));
        baseStream.write(ByteConverter2.intToBytes(this.height));
        baseStream.write(ByteConverter2.intToBytes(this.getRowStride()));
        baseStream.write(ByteConverter2.intToBytes(this.getImageSize()));
        baseStream.write(ByteConverter2.intToBytes(this.getEncodedSize()));
        baseStream.write(ByteConverter2.shortToBytes(this.bitsPerPixel));
        baseStream.write(ByteConverter2.shortToBytes(this.planes));
    }

    /**
     * Encodes the image.
     *
     * @return The encoded image data as byte array.
     */
    private byte[] encodeImage() {
        // Returns cached bytes as they are when present; a freshly encoded result is not stored
        // here, only onKindOne stores one.
        byte[] imageData = this.cachedData;
        if (imageData == null) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                // The encoder covers the full width x height area through getBounds, so pixels
                // must hold width * height values; the encoder is closed and the memory stream
                // disposed even if encoding fails.
                ArgbEncoder thumbnailEncoder = new ArgbEncoder(this.colorModel, this.width, this.height);
                try {
                    thumbnailEncoder.setCached(true);
                    thumbnailEncoder.saveArgb32Pixels(thumbnailEncoder.getBounds(), this.pixels);

                    thumbnailEncoder.saveTo(stream);
                } finally {
                    thumbnailEncoder.close();
                }

                imageData = stream.toArray();
            } finally {
                stream.dispose();
            }
        }

        return imageData;
    }
}
