/*
 * Holds the info header fields on top of the base width, height, planes and bit count, parses them
 * from a raw buffer, and writes them back as a fixed 40-byte sequence. Parsing fills only the
 * fields the buffer length covers and leaves the rest at zero, while writeHeader always emits all
 * of them. readPalette is a separate static step: for compression codes 3 and 6 it reads the mask
 * words that follow the header, stores them as the color table and adds the bytes it read to the
 * running bitmap size in the caller's ImageState.
 */
package com.belvovio.viewer.internal.bitmap3;

import com.belvovio.viewer.internal.external.library.imaging.StreamContainer;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class BitmapInfoHeader extends BitmapHeaderBase {
    private long compression;
    private long sizeImage;
    private int xPelsPerMeter;
    private int yPelsPerMeter;
    private long colorsUsed;
    private long colorsImportant;
    private int[] colorTable;

    /**
     * Defaults for a header built to be written: size 40, 32 bits per pixel and one plane, with
     * width, height and every other field left at zero until set.
     */
    public BitmapInfoHeader() {
        setHeaderSize(40L);
        setBitCount(32);
        setPlanes(1);
    }

    /**
     * A 12-byte buffer uses the short layout, with 16-bit width and height at offsets 4 and 6;
     * buffers of 16 bytes or more use 32-bit width and height at offsets 4 and 8.
     */
    BitmapInfoHeader(byte[] buffer) {
        if (buffer.length == 12) {
            setHeaderSize(BitConverter2.readUInt32(buffer, 0));
            setWidth(BitConverter2.readInt16(buffer, 4));
            setHeight(BitConverter2.readInt16(buffer, 6));
            setPlanes(BitConverter2.readUInt16(buffer, 8));
            setBitCount(BitConverter2.readUInt16(buffer, 10));
        } else if (buffer.length <= 12 || buffer.length < 16) {
            return;
        } else {
            setHeaderSize(BitConverter2.readUInt32(buffer, 0));
            setWidth(BitConverter2.readInt32(buffer, 4));
            setHeight(BitConverter2.readInt32(buffer, 8));
            setPlanes(BitConverter2.readUInt16(buffer, 12));
            setBitCount(BitConverter2.readUInt16(buffer, 14));
        }
        // A buffer of 16 to 39 bytes stops after the bit count, so compression, sizes, resolution
        // and color counts stay zero.
        if (buffer.length >= 40) {
            setCompression(BitConverter2.readUInt32(buffer, 16));
            setSizeImage(BitConverter2.readUInt32(buffer, 20));
            setXPelsPerMeter(BitConverter2.readInt32(buffer, 24));
            setYPelsPerMeter(BitConverter2.readInt32(buffer, 28));
            setColorsUsed(BitConverter2.readUInt32(buffer, 32));
            setColorsImportant(BitConverter2.readUInt32(buffer, 36));
        }
    }

    public final long getCompression() {
        return compression;
    }

    public final void setCompression(long value) {
        compression = value;
    }

    public final long getSizeImage() {
        return sizeImage;
    }

    public final void setSizeImage(long value) {
        sizeImage = value;
    }

    public final int getXPelsPerMeter() {
        return xPelsPerMeter;
    }

    public final void setXPelsPerMeter(int value) {
        xPelsPerMeter = value;
    }

    public final int getYPelsPerMeter() {
        return yPelsPerMeter;
    }

    public final void setYPelsPerMeter(int value) {
        yPelsPerMeter = value;
    }

    public final long getColorsUsed() {
        return colorsUsed;
    }

    public final void setColorsUsed(long value) {
        colorsUsed = value;
    }

    public final long getColorsImportant() {
        return colorsImportant;
    }

    public final void setColorsImportant(long value) {
        colorsImportant = value;
    }

    public final int[] getColorTable() {
        return colorTable;
    }

    public final void setColorTable(int[] value) {
        colorTable = value;
    }

    /**
     * Reads from the current position of source, so it must be called right after the header bytes
     * are consumed; any other compression code reads nothing and leaves the color table and
     * context as they were.
     */
    public static void readPalette(BitmapInfoHeader header, ImageState[] context, StreamContainer source) {
        byte[] data;
        if (header.getCompression() == 3L) {
            data = new byte[12];
        } else if (header.getCompression() == 6L) {
            data = new byte[16];
        } else {
            return;
        }
        source.read(data, 0, data.length);
        // The color table always gets three entries, taken from the first 12 bytes read.
        header.setColorTable(new int[]{
                BitConverter2.readInt32(data, 0),
                BitConverter2.readInt32(data, 4),
                BitConverter2.readInt32(data, 8)
        });
        // Adds the number of bytes just read to context[0].bitmapSize, kept within 32 unsigned
        // bits; for example, a size of 100 with compression 3 becomes 112.
        context[0].bitmapSize = 0xFFFFFFFFL & (context[0].bitmapSize & 0xFFFFFFFFL) + (long) (data.length & 0xFFFFFFFF) & 0xFFFFFFFFL;
    }

    /**
     * Emits exactly 40 bytes, in the same offset order the parsing constructor reads, whatever
     * getHeaderSize holds; the color table is not written here. Subclasses call this first and
     * then append their own fields through a new writer on the same stream.
     */
    public void writeHeader(StreamContainer stream) {
        BitmapInfoHeader header = this;
        BinaryWriter writer = new BinaryWriter(stream.getStream());
        // Unsigned 32-bit fields are held as long and written with writeLongAsInt, so each one
        // still takes four bytes.
        writer.writeLongAsInt(header.getHeaderSize());
        writer.writeInt(header.getWidth());
        writer.writeInt(header.getHeight());
        writer.writeShort(header.getPlanes());
        writer.writeShort(header.getBitCount());
        writer.writeLongAsInt(header.getCompression());
        writer.writeLongAsInt(header.getSizeImage());
        writer.writeInt(header.getXPelsPerMeter());
        writer.writeInt(header.getYPelsPerMeter());
        writer.writeLongAsInt(header.getColorsUsed());
        writer.writeLongAsInt(header.getColorsImportant());
    }

    public static BitmapInfoHeader createInfo() {
        return new BitmapInfoHeader();
    }

    /**
     * The buffer goes straight to the constructor, so its length picks the layout described there.
     */
    public static BitmapInfoHeader parseInfo(byte[] raw) {
        return new BitmapInfoHeader(raw);
    }
}
