/*
 * Parses and serializes the 40-byte bitmap info header on top of the size, width, height, plane
 * and bit-depth fields kept by BitmapHeaderBase. The byte constructor picks a layout from the
 * array length. readBitMasks then consumes any bit-field masks that follow the header in the
 * stream and moves the file header's pixel-data offset past them. writeTo emits the fixed 40-byte
 * form, and unsigned 32-bit fields are held in long.
 */
package com.belvovio.viewer.internal.bitmap.header;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.bytestream.BinaryStreamIO;
import com.belvovio.viewer.internal.bitmap.decoding.BitmapFileHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class BitmapInfoHeader extends BitmapHeaderBase {
    /**
     * Compression code as read from the header; codes 3 and 6 are the only ones that make
     * readBitMasks consume masks (Compression names them).
     */
    private long compression;
    private long imageSize;
    private int xPixelsPerMeter;
    private int yPixelsPerMeter;
    private long colorsUsed;
    private long colorsImportant;
    /**
     * Defaults that stay in place until readBitMasks replaces them; writeTo never writes this
     * array.
     */
    private int[] bitMasks = new int[]{-65536, -16711936, -16776961};

    /**
     * Default header: 40-byte size, 32 bits per pixel and one plane, while width, height and
     * compression stay 0 until set.
     */
    BitmapInfoHeader() {
        this.setHeaderSize(40L);
        this.setBitsPerPixel(32);
        this.setPlanes(1);
    }

    /**
     * Only a 12-byte array or one of at least 16 bytes is parsed, so any other length leaves every
     * field at zero. Arrays of 16 to 39 bytes fill only the base fields.
     */
    BitmapInfoHeader(byte[] dibSectionBytes) {
        // Core layout: width and height come from 2-byte fields at offsets 4 and 6, where the
        // longer layouts below use 4-byte fields at 4 and 8.
        if (dibSectionBytes.length == 12) {
            this.setHeaderSize(ByteConverter2.readUInt32(dibSectionBytes, 0));
            this.setWidth(ByteConverter2.readInt16(dibSectionBytes, 4));
            this.setHeight(ByteConverter2.readInt16(dibSectionBytes, 6));
            this.setPlanes(ByteConverter2.readUInt16(dibSectionBytes, 8));
            this.setBitsPerPixel(ByteConverter2.readUInt16(dibSectionBytes, 10));
        } else if (dibSectionBytes.length >= 16) {
            this.setHeaderSize(ByteConverter2.readUInt32(dibSectionBytes, 0));
            this.setWidth(ByteConverter2.readSignedInt32(dibSectionBytes, 4));
            this.setHeight(ByteConverter2.readSignedInt32(dibSectionBytes, 8));
            this.setPlanes(ByteConverter2.readUInt16(dibSectionBytes, 12));
            this.setBitsPerPixel(ByteConverter2.readUInt16(dibSectionBytes, 14));
            if (dibSectionBytes.length >= 40) {
                this.compression = ByteConverter2.readUInt32(dibSectionBytes, 16);
                this.imageSize = ByteConverter2.readUInt32(dibSectionBytes, 20);
                this.xPixelsPerMeter = ByteConverter2.readSignedInt32(dibSectionBytes, 24);
                this.yPixelsPerMeter = ByteConverter2.readSignedInt32(dibSectionBytes, 28);
                this.colorsUsed = ByteConverter2.readUInt32(dibSectionBytes, 32);
                this.colorsImportant = ByteConverter2.readUInt32(dibSectionBytes, 36);
            }
        }
    }

    public static BitmapInfoHeader createDefault() {
        return new BitmapInfoHeader();
    }

    public static BitmapInfoHeader fromBytes(byte[] dibSectionBytes) {
        return new BitmapInfoHeader(dibSectionBytes);
    }

    public long getCompression() {
        return this.compression;
    }

    public void setCompression(long valueToSet) {
        this.compression = valueToSet;
    }

    public long getImageSize() {
        return this.imageSize;
    }

    public void setImageSize(long valueToSet) {
        this.imageSize = valueToSet;
    }

    public int getXPixelsPerMeter() {
        return this.xPixelsPerMeter;
    }

    public void setXPixelsPerMeter(int valueToSet) {
        this.xPixelsPerMeter = valueToSet;
    }

    public int getYPixelsPerMeter() {
        return this.yPixelsPerMeter;
    }

    public void setYPixelsPerMeter(int valueToSet) {
        this.yPixelsPerMeter = valueToSet;
    }

    public long getColorsUsed() {
        return this.colorsUsed;
    }

    public void setColorsUsed(long valueToSet) {
        this.colorsUsed = valueToSet;
    }

    public long getColorsImportant() {
        return this.colorsImportant;
    }

    public void setColorsImportant(long valueToSet) {
        this.colorsImportant = valueToSet;
    }

    public int[] getBitMasks() {
        return this.bitMasks;
    }

    public void setBitMasks(int[] valueToSet) {
        this.bitMasks = valueToSet;
    }

    // Reads the color masks that follow the header for bit-field compression and advances the offset.
    public static void readBitMasks(BitmapInfoHeader header, BitmapFileHeader[] initialBitmapFileHeader,
                                    OffsetStream targetStream) {
        byte[] tempData;
        // Keeps only the low 32 bits, so the comparison is made on the unsigned code.
        long num = header.compression & 0xffffffffL;
        // Bitfields (3) carries three 4-byte masks and AlphaBitfields (6) carries four; any other
        // code leaves bitMasks and the offset untouched.
        if (num == 3L) {
            tempData = new byte[12];
        } else if (num == 6L) {
            tempData = new byte[16];
        } else {
            return;
        }

        // Reads the whole mask block so the stream moves past it, even for code 6, whose fourth
        // mask is not stored.
        targetStream.read(tempData, 0, tempData.length);

        header.bitMasks = new int[]{
                ByteConverter2.readSignedInt32(tempData, 0),
                ByteConverter2.readSignedInt32(tempData, 4),
                ByteConverter2.readSignedInt32(tempData, 8)
        };
        // Only element 0 of the array is updated, by 12 or 16 bytes; for example, an offset of 54
        // becomes 66 for code 3.
        initialBitmapFileHeader[0].setOffset(
                initialBitmapFileHeader[0].getOffset()
                        + (tempData.length & 0xffffffffL));
    }

    public void writeTo(OffsetStream targetStream) {
        // Writes exactly 40 bytes (4+4+4+2+2, then six 4-byte fields) whatever headerSize holds,
        // so subclasses append their fields right after this call.
        BinaryStreamIO writer = new BinaryStreamIO(targetStream);
        writer.writeUInt32(this.getHeaderSize());
        writer.writeInt32(this.getWidth());
        writer.writeInt32(this.getHeight());
        writer.writeUInt16(this.getPlanes());
        writer.writeUInt16(this.getBitsPerPixel());
        writer.writeUInt32(this.compression);
        writer.writeUInt32(this.imageSize);
        writer.writeInt32(this.xPixelsPerMeter);
        writer.writeInt32(this.yPixelsPerMeter);
        writer.writeUInt32(this.colorsUsed);
        writer.writeUInt32(this.colorsImportant);
    }
}
