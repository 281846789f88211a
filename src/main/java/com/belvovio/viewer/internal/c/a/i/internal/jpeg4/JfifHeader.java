/*
 * Holds the fields of a JFIF APP0 segment: density units, horizontal and vertical density, version
 * and an optional RGB thumbnail. readHeader parses a segment from a MarkerReader and returns null
 * unless the identifier matches. It rebuilds any thumbnail as a JpegImage2 from packed RGB
 * integers. writeHeader emits the marker, length, identifier, fixed version bytes, density fields
 * and thumbnail triples to a JpegOutput. Both setThumbnail and writeHeader reject thumbnails wider
 * or taller than 255 pixels and thumbnails whose data would be too large.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg4;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.bytes.RasterImage3;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.validation.ValueRangeException;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

/**
 * JFIF header
 */
public final class JfifHeader {
    /**
     * JFIF
     */
    static final byte[] JFIF_ID = new byte[]{0x4A, 0x46, 0x49, 0x46, 0x00};

    //Identifies the usage of density units.
    private byte densityUnits;

    //Thumbnail image
    private RasterImage3 thumbnail;
    /**
     * 258 is 0x0102: high byte 1 and low byte 2. writeHeader writes fixed version bytes and does
     * not read this field.
     */
    private short version = 258;
    private short xDensity;
    private short yDensity;

    public JfifHeader() {
        thumbnail = null;
    }

    /**
     * @return byte
     */
    public byte getDensityUnits() {
        return this.densityUnits;
    }

    /**
     * @param value byte
     */
    public void setDensityUnits(byte value) {
        this.densityUnits = value;
    }

    /**
     * @return RasterImage3
     */
    public RasterImage3 getThumbnail() {
        return this.thumbnail;
    }

    /**
     * @param value RasterImage3
     */
    public void setThumbnail(RasterImage3 value) {
        RasterImage3 image = ((RasterImage3) value);

        if (image != null) {
            // Width and height are each written as one byte in the segment, so 255 is their limit.
            if (image.getHeight() > 255 || image.getWidth() > 255) {
                throw new ValueRangeException("Thumbnail width or height cannot be over 255 pixels.");
            }

            // The size is 16 fixed segment bytes plus 3 bytes per RGB pixel; for example, a
            // 100x100 thumbnail gives 16 + 30000 = 30016.
            if (16 + ((image.getWidth() * image.getHeight()) * 3) > TypeHelper.clampBits(65535, 8)) {
                throw new ValueRangeException("Thumbnail data cannot be over 21839 pixels. Please, consider smaller thumbnail image.");
            }
        }

        this.thumbnail = value;
    }

    /**
     * @return short
     */
    public short getVersion() {
        return this.version;
    }

    /**
     * @param value short
     */
    public void setVersion(short value) {
        this.version = value;
    }

    /**
     * @return short
     */
    public short getXDensity() {
        return this.xDensity;
    }

    /**
     * @param value short
     */
    public void setXDensity(short value) {
        this.xDensity = value;
    }

    /**
     * @return short
     */
    public short getYDensity() {
        return this.yDensity;
    }

    /**
     * @param value short
     */
    public void setYDensity(short value) {
        this.yDensity = value;
    }

    /**
     * Reads JFIF header from segment
     *
     * @param reader
     * @return JfifHeader
     */
    public static JfifHeader readHeader(MarkerReader reader) {
        // Stays null when the identifier is not the expected one, and null is what the caller gets
        // back.
        JfifHeader result = null;

        int[] outParam_ = {0};
        reader.readWord(outParam_);
        int length = outParam_[0];

        byte[] headerId = new byte[5];
        reader.readBytes(headerId, 5);
        // Decodes only the first four bytes and leaves out the fifth, terminating byte, before the
        // comparison.
        String id = Encoding2.getUtf8().getString(headerId, 0, headerId.length - 1);
        if (StringHelper.isEqual(id, "JFIF")) {
            result = new JfifHeader();

            int verMain = 0;
            int verMinor = 0;
            int units = 0;
            int xDen = 0;
            int yDen = 0;
            int thumbW = 0;
            int thumbH = 0;
            int[] outParam_2 = {0};
            // The version is read as one word (major byte, then minor byte) and is stored in
            // result.version at the end.
            reader.readWord(outParam_2);
            verMain = outParam_2[0];
            int[] outParam_3 = {0};
            reader.readByte(outParam_3);
            units = outParam_3[0];
            result.densityUnits = (byte) units;

            int[] outParam_4 = {0};
            reader.readWord(outParam_4);
            xDen = outParam_4[0];
            int[] outParam_5 = {0};
            reader.readWord(outParam_5);
            yDen = outParam_5[0];

            result.xDensity = (short) xDen;
            result.yDensity = (short) yDen;

            int[] outParam_6 = {0};
            reader.readByte(outParam_6);
            thumbW = outParam_6[0];
            int[] outParam_7 = {0};
            reader.readByte(outParam_7);
            thumbH = outParam_7[0];

            // A thumbnail is built only when both dimensions are non-zero; each pixel then takes
            // three bytes in red, green, blue order.
            if ((thumbH != 0) && (thumbW != 0)) {
                int thumbSize = thumbH * thumbW;

                int[] thumbData = new int[thumbW * thumbH];

                for (int i = 0; i < thumbSize; i++) {
                    int r = 0;
                    int g = 0;
                    int b = 0;
                    int[] outParam_8 = {0};
                    reader.readByte(outParam_8);
                    r = outParam_8[0];
                    int[] outParam_9 = {0};
                    reader.readByte(outParam_9);
                    g = outParam_9[0];
                    int[] outParam_10 = {0};
                    reader.readByte(outParam_10);
                    b = outParam_10[0];

                    // Packs the pixel as 0xRRGGBB with no alpha bits; for example r=255, g=128,
                    // b=0 gives 0xFF8000.
                    thumbData[i] = (r << 16) + (g << 8) + b;
                }

                result.thumbnail = new JpegImage2(thumbW, thumbH);
                // Copies the whole packed pixel array into the new image in one region write.
                result.thumbnail.writePixels(new Rectangle2(0, 0, thumbW, thumbH), thumbData);
            }

            result.version = (short) verMain;
        }
        return result;
    }

    /**
     * Writes JFIF header segment
     *
     * @param value
     * @param writer
     */
    public static void writeHeader(JfifHeader value, JpegOutput writer) {
        // Repeats the thumbnail checks before any byte is written, so a failure leaves no partial
        // segment in the output.
        if (value.thumbnail != null) {
            if (value.thumbnail.getHeight() > 255 || value.thumbnail.getWidth() > 255) {
                throw new ValueRangeException("Thumbnail width or height cannot be over 255 pixels.");
            }

            if (16 + ((value.thumbnail.getWidth() * value.thumbnail.getHeight()) * 3) > TypeHelper.clampBits(65535, 8)) {
                throw new ValueRangeException("Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
            }
        }

        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xE0);
        //Writes length of the header segment
        writer.writeShort(TypeHelper.clampBits(16 + ((value.thumbnail != null) ? (value.thumbnail.getWidth() * value.thumbnail.getHeight()) * 3 : 0), 9));

        writer.writeByte((byte) 0x4A);
        writer.writeByte((byte) 0x46);
        writer.writeByte((byte) 0x49);
        writer.writeByte((byte) 0x46);
        writer.writeByte((byte) 0x00);

        // Writes the version as fixed bytes 1 and 1.
        writer.writeByte((byte) 0x01);
        writer.writeByte((byte) 0x01);

        writer.writeByte(value.densityUnits);

        writer.writeShort(TypeHelper.clampBits(value.xDensity, 7));
        writer.writeShort(TypeHelper.clampBits(value.yDensity, 7));

        // Writes width then height, then one red, green, blue triple per pixel; the alpha byte of
        // each pixel is dropped.
        if (value.thumbnail != null) {
            writer.writeByte(TypeHelper.fitBits((value.thumbnail.getWidth()), 9));
            writer.writeByte(TypeHelper.fitBits((value.thumbnail.getHeight()), 9));

            //Writes thumbnail pixels
            int[] pixels = value.getThumbnail().getPixelsCopy(new Rectangle2(0, 0, value.thumbnail.getWidth(), value.thumbnail.getHeight()));
            for (int i = 0; i < pixels.length; i++) {
                int argb = pixels[i];
                writer.writeByte(TypeHelper.fitBits(((argb >> 16) & 0xFF), 9));
                writer.writeByte(TypeHelper.fitBits(((argb >> 8) & 0xFF), 9));
                writer.writeByte(TypeHelper.fitBits((argb & 0xFF), 9));
            }

        } else {
            // Zero width and height tell a reader that no thumbnail pixels follow.
            writer.writeByte((byte) 0x00);
            writer.writeByte((byte) 0x00);
        }
    }
}
