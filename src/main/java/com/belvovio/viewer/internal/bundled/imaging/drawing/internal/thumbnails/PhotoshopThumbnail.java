/*
 * Reads, writes and creates the Photoshop thumbnail resource, which is a 28-byte big-endian header
 * followed by JPEG data. parse checks every header field against values derived from the stored
 * width and height, and toBytes writes the same layout back. The public constructor encodes an
 * image as JPEG and fills the fields from it. Format, bit depth and plane count are fixed, so only
 * the width, the height and the JPEG bytes vary between instances.
 */
package com.belvovio.viewer.internal.bundled.imaging.drawing.internal.thumbnails;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.conversion.EndianBitConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.resources2.ShortFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.bundled.imaging.drawing.internal.rounding.BigEndianReader;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.core.api.imaging.options.CloneableBase;

/**
 * Holds the JPEG data of a Photoshop thumbnail resource together with its header values.
 */
public class PhotoshopThumbnail {
    /**
     * Pixel dimensions; the row size and the total size are computed from them.
     */
    private int width;
    private int height;
    /**
     * Length of the JPEG data; both ways of creating an instance set it equal to data.length.
     */
    private int compressedSize;
    private byte[] data;

    public PhotoshopThumbnail(Image2 image) {
        encodeJpeg(image);
    }

    /**
     * Used only by parse, which fills every field itself.
     */
    private PhotoshopThumbnail() {
    }

    public int getFormat() {
        // kJpegRGB (=1) is the only supported format.
        return 1;
    }

    public short getBitsPerPixel() {
        return 24;
    }

    public short getPlanes() {
        return 1;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Row size of an uncompressed 24-bit image, padded to a multiple of 4 bytes: width 100 gives
     * (2400 + 31) / 32 * 4 = 300, and width 101 gives 2455 / 32 = 76, times 4 = 304, covering its
     * 303 pixel bytes.
     */
    public int getWidthBytes() {
        int bitsPerPixel = getBitsPerPixel();

        return (width * bitsPerPixel + 31) / 32 * 4;
    }

    public int getTotalSize() {
        // With width 100 and height 50 this is 300 * 50 * 1 = 15000 bytes.
        return getWidthBytes() * height * getPlanes();
    }

    public int getCompressedSize() {
        return compressedSize;
    }

    public byte[] getData() {
        return data;
    }

    public static PhotoshopThumbnail parse(byte[] data) {
        // Header layout: format at 0, width at 4, height at 8, WidthBytes at 12, TotalSize at 16
        // and compressed size at 20, all as 32-bit values, then bits per pixel at 24 and planes at
        // 26 as 16-bit values.
        if (data == null || data.length < 28) {
            throw new ArgumentException("Photoshop thumbnail resource byte array is null or smaller than header size");
        }

        PhotoshopThumbnail thumb = new PhotoshopThumbnail();
        int format = BigEndianReader.readInt(data, 0);

        if (format != thumb.getFormat()) {
            throw new ArgumentException("Photoshop thumbnail resource format should be 1 for kJpegRGB");
        }

        // Width and height are stored before the next checks because the expected WidthBytes and
        // TotalSize are derived from them.
        thumb.width = BigEndianReader.readInt(data, 4);
        thumb.height = BigEndianReader.readInt(data, 8);

        int widthBytes = BigEndianReader.readInt(data, 12);

        if (widthBytes != thumb.getWidthBytes()) {
            throw new ArgumentException(StringHelper.concat(new String[]{"Photoshop thumbnail resource WidthBytes value is invalid: ",
                    IntFormatter.format(widthBytes)}));
        }

        int totalSize = BigEndianReader.readInt(data, 16);

        if (totalSize != thumb.getTotalSize()) {
            throw new ArgumentException(StringHelper.concat(new String[]{"Photoshop thumbnail resource TotalSize value is invalid: ",
                    IntFormatter.format(totalSize)}));
        }

        thumb.compressedSize = BigEndianReader.readInt(data, 20);
        // The compressed size must exactly equal the bytes after the header, so both trailing and
        // missing bytes are rejected.
        int actualCompressedSize = data.length - 28;

        if (thumb.compressedSize != actualCompressedSize) {
            throw new ArgumentException("Photoshop thumbnail resource compressed size value differs from actual value");
        }

        short bitsPerPixel = BigEndianReader.readShort(data, 24);

        if (thumb.getBitsPerPixel() != bitsPerPixel) {
            throw new ArgumentException(StringHelper.concat(new String[]{"Photoshop thumbnail resource bits per pixel value should be 24 instead of: ",
                    ShortFormatter.format(bitsPerPixel)}));
        }

        short planes = BigEndianReader.readShort(data, 26);

        if (planes != thumb.getPlanes()) {
            throw new ArgumentException(StringHelper.concat(new String[]{"Photoshop thumbnail resource number of planes value should be 1 instead of: ",
                    ShortFormatter.format(planes)}));
        }

        thumb.data = new byte[actualCompressedSize];
        System.arraycopy(data, 28, thumb.data, 0, actualCompressedSize);

        return thumb;
    }

    /**
     * Writes the layout parse reads, with the derived fields recomputed, so the result passes
     * parse's checks.
     */
    public byte[] toBytes() {
        byte[] imageData = getData();
        // 28-byte header followed by the JPEG data
        byte[] data = new byte[28 + imageData.length];

        EndianBitConverter.bigEndian.putInt(getFormat(), data, 0);
        EndianBitConverter.bigEndian.putInt(width, data, 4);
        EndianBitConverter.bigEndian.putInt(height, data, 8);
        EndianBitConverter.bigEndian.putInt(getWidthBytes(), data, 12);
        EndianBitConverter.bigEndian.putInt(getTotalSize(), data, 16);
        EndianBitConverter.bigEndian.putInt(compressedSize, data, 20);
        EndianBitConverter.bigEndian.putShort(getBitsPerPixel(), data, 24);
        EndianBitConverter.bigEndian.putShort(getPlanes(), data, 26);
        System.arraycopy(imageData, 0, data, 28, imageData.length);

        return data;
    }

    private void encodeJpeg(Image2 image) {
        MemoryStream2 jpegStream = new MemoryStream2();

        // Fixed save settings of 8 bits per channel at quality 100; the stream is disposed in
        // finally even if saving throws.
        try {
            CloneableBase saveOptions = new CloneableBase();

            saveOptions.setCompressionType(0);
            saveOptions.setBitsPerChannel((byte) 8);
            saveOptions.setColorType(4);
            saveOptions.setQuality(100);
            image.save(jpegStream, saveOptions, Rectangle2.empty());

            byte[] data = jpegStream.toArray();

            this.data = data;
            setImageData(data, image.getWidth(), image.getHeight());
        } finally {
            jpegStream.dispose();
        }
    }

    private void setImageData(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
        // Keeping the compressed size equal to the array length keeps the header written by
        // toBytes consistent with its payload.
        this.compressedSize = data.length;
    }
}
