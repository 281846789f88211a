package com.belvovio.viewer.internal.c.a.pd.internal.bitmap;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.stream.BinaryReaderWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BitmapHeaderState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Class representing the Bitmap Info Header of a BMP file.
 */
public class BitmapInfoHeader extends BitmapHeaderBase {
    private long compression;
    private long imageSize;
    private int xPixelsPerMeter;
    private int yPixelsPerMeter;
    private long colorsUsed;
    private long colorsImportant;
    /**
     * Set only by readColorMasks. writeHeader does not write it.
     */
    private int[] colorMasks;

    /**
     * Defaults are header size 40, 32 bits per pixel and one plane. All other fields are zero.
     */
    BitmapInfoHeader() {
        setHeaderSize(INFO_HEADER_SIZE);
        setBitsPerPixel(32);
        setPlanes(1);
    }

    BitmapInfoHeader(byte[] data) {
        // The 12-byte core header stores width and height as unsigned 16-bit, so they are never
        // negative. Longer headers use signed 32-bit, so height may be negative.
        if (data.length == CORE_HEADER_SIZE) {
            setHeaderSize(ByteConverter2.readUInt32(data, 0));
            setWidth(ByteConverter2.readUInt16(data, 4));
            setHeight(ByteConverter2.readUInt16(data, 6));
            setPlanes(ByteConverter2.readInt16(data, 8));
            setBitsPerPixel(ByteConverter2.readInt16(data, 10));
        } else if (data.length >= 16) {
            setHeaderSize(ByteConverter2.readUInt32(data, 0));
            setWidth(ByteConverter2.readInt32(data, 4));
            setHeight(ByteConverter2.readInt32(data, 8));
            setPlanes(ByteConverter2.readInt16(data, 12));
            setBitsPerPixel(ByteConverter2.readInt16(data, 14));
            // Between 16 and 39 bytes, only the first 16 are read. The remaining fields stay zero.
            if (data.length >= INFO_HEADER_SIZE) {
                this.compression = ByteConverter2.readUInt32(data, 16);
                this.imageSize = ByteConverter2.readUInt32(data, 20);
                this.xPixelsPerMeter = ByteConverter2.readInt32(data, 24);
                this.yPixelsPerMeter = ByteConverter2.readInt32(data, 28);
                this.colorsUsed = ByteConverter2.readUInt32(data, 32);
                this.colorsImportant = ByteConverter2.readUInt32(data, 36);
            }
        }
    }

    public static BitmapInfoHeader createDefault() {
        return new BitmapInfoHeader();
    }

    public static BitmapInfoHeader parse(byte[] data) {
        return new BitmapInfoHeader(data);
    }

    /**
     * Gets the compression method being used for the image.
     *
     * @return The compression method being used for the image. 32-bit unsigned integer.
     */
    public long getCompression() {
        return compression;
    }

    /**
     * Sets the compression method being used for the image.
     *
     * @param value The compression method being used for the image to set.
     */
    public void setCompression(long value) {
        compression = value;
    }

    /**
     * Gets the size of the image.
     *
     * @return The size of the image data.
     */
    public long getImageSize() {
        return imageSize;
    }

    /**
     * Sets the size of the image.
     *
     * @param value The size of the image data to set.
     */
    public void setImageSize(long value) {
        imageSize = value;
    }

    /**
     * Gets the horizontal resolution, in pixels-per-meter, of the target device for the bitmap.
     *
     * @return The horizontal resolution, in pixels-per-meter.
     */
    public int getXPixelsPerMeter() {
        return xPixelsPerMeter;
    }

    /**
     * Sets the horizontal resolution, in pixels-per-meter, of the target device for the bitmap.
     *
     * @param value The horizontal resolution, in pixels-per-meter to set.
     */
    public void setXPixelsPerMeter(int value) {
        xPixelsPerMeter = value;
    }

    /**
     * Gets the vertical resolution, in pixels-per-meter, of the target device for the bitmap.
     *
     * @return The vertical resolution, in pixels-per-meter.
     */
    public int getYPixelsPerMeter() {
        return yPixelsPerMeter;
    }

    /**
     * Sets the vertical resolution, in pixels-per-meter, of the target device for the bitmap.
     *
     * @param value The vertical resolution, in pixels-per-meter to set.
     */
    public void setYPixelsPerMeter(int value) {
        yPixelsPerMeter = value;
    }

    /**
     * Gets the number of color indexes in the color table that are actually used by the bitmap.
     *
     * @return The number of color indexes. 32-bit unsigned integer.
     */
    public long getColorsUsed() {
        return colorsUsed;
    }

    /**
     * Sets the number of color indexes in the color table that are actually used by the bitmap.
     *
     * @param value The number to set. 32-bit unsigned integer.
     */
    public void setColorsUsed(long value) {
        colorsUsed = value;
    }

    /**
     * Gets the number of color indexes that are required for displaying the bitmap.
     *
     * @return The number of color indexes that are required for displaying the bitmap.
     */
    public long getColorsImportant() {
        return colorsImportant;
    }

    /**
     * Sets the number of color indexes that are required for displaying the bitmap.
     *
     * @param value The number to set. 32-bit unsigned integer.
     */
    public void setColorsImportant(long value) {
        colorsImportant = value;
    }

    /**
     * Gets the colors masks info.
     *
     * @return The colors masks.
     */
    public int[] getColorMasks() {
        return colorMasks;
    }

    /**
     * Sets the colors masks info.
     *
     * @param value The colors masks.
     */
    public void setColorMasks(final int[] value) {
        colorMasks = value;
    }

    /**
     * Compression 3 reads 12 bytes and compression 6 reads 16. Only the first three masks are
     * kept, but all bytes are consumed and counted in state[0]. Other compression values read
     * nothing.
     */
    public static void readColorMasks(BitmapInfoHeader dibHeader, BitmapHeaderState[] state,
                                      OffsetStream bmpStream) {
        int length;
        if ((dibHeader.compression & 0xFFFFFFFFL) == 3) {
            length = 12;
        } else if ((dibHeader.compression & 0xFFFFFFFFL) == 6) {
            length = 16;
        } else {
            return;
        }

        byte[] buffer = new byte[length];
        bmpStream.read(buffer, 0, length);
        dibHeader.setColorMasks(new int[]{
                ByteConverter2.readInt32(buffer, 0),
                ByteConverter2.readInt32(buffer, 4),
                ByteConverter2.readInt32(buffer, 8)});
        state[0].setByteCount(state[0].getByteCount() + (length & 0xFFFFFFFFL));
    }

    /**
     * Always writes the 40-byte field layout, whatever headerSize says. Color masks and V4 fields
     * are not written here.
     */
    public static void writeHeader(OffsetStream stream, BitmapInfoHeader header) {
        BinaryReaderWriter writer = new BinaryReaderWriter(stream);

        writer.writeUInt32(header.getHeaderSize());
        writer.writeInt32(header.getWidth());
        writer.writeInt32(header.getHeight());
        writer.writeUInt16(header.getPlanes());
        writer.writeUInt16(header.getBitsPerPixel());
        writer.writeUInt32(header.compression);
        writer.writeUInt32(header.imageSize);
        writer.writeInt32(header.xPixelsPerMeter);
        writer.writeInt32(header.yPixelsPerMeter);
        writer.writeUInt32(header.colorsUsed);
        writer.writeUInt32(header.colorsImportant);
    }
}
