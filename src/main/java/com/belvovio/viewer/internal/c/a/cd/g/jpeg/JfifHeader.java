/*
 * Models the JFIF APP0 header: version, density units, horizontal and vertical density, and an
 * optional uncompressed RGB thumbnail. readJfifHeader parses the segment after its marker and
 * returns null for any identifier other than JFIF, skipping the rest of a JFXX extension.
 * writeJfifHeader writes the marker, the length and the fields. The thumbnail setter and the
 * writer check the same size limits, because the thumbnail's width and height are stored as single
 * bytes and the whole segment length as 16 bits.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.vendor.imaging.core.exceptions.limits.BitLimitException;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class JfifHeader {
    /**
     * The five-byte APP0 identifier, the same bytes that writeJfifHeader writes one at a time.
     */
    final static byte[] jfifSignature = new byte[]{0x4A, 0x46, 0x49, 0x46, 0x00};

    ///  Version [major, minor].
    private short version = (short) 0x0102;

    ///  Units for density fields.
    private byte densityUnits;

    /**
     * Horizontal pixel density
     * or horizontal pixel aspect ratio
     * parameter; if density units is zero.
     */
    private short xDensity;

    /**
     * Vertical pixel density
     * or vertical pixel aspect ratio
     * parameter; if density units is zero.
     */
    private short yDensity;

    /**
     * Thumbnail image data. Size is (3 * Thumb Width * Thumb Height).
     * Total thumbnail data cannot be over 65535 bytes, otherwise APP0 block is invalid.
     */
    private RasterImageBase thumbnail;

    public JfifHeader() {
        thumbnail = null;
    }

    public void setDensityUnits(byte value) {
        this.densityUnits = value;
    }

    public RasterImageBase getThumbnail() {
        return thumbnail;
    }

    /**
     * The old thumbnail is disposed before the new one is checked, so a rejected value still
     * leaves the header with no thumbnail.
     */
    public void setThumbnail(RasterImageBase value) {
        // free previous image
        if (thumbnail != null) {
            thumbnail.dispose();
            thumbnail = null;
        }

        RasterImageBase thumbnailArgumentCheck = value;
        if (thumbnailArgumentCheck != null) {
            // check thumbnail maximum size
            // thumbnail size is stored as (width, height) 8-bits each, 255 max
            if ((thumbnailArgumentCheck.getHeight() > 255) || (thumbnailArgumentCheck.getWidth() > 255))
                throw new BitLimitException("Thumbnail width or height cannot be over 255 pixels.");

            // The 16 header bytes plus 3 bytes per pixel must fit the 16-bit length, which allows
            // at most 21839 pixels: 147x148 = 21756 passes, 148x148 = 21904 fails.
            int thumbnailBytesSize = 3 * thumbnailArgumentCheck.getWidth() * thumbnailArgumentCheck.getHeight();
            int jfifSegmentSize = 16 + thumbnailBytesSize; // Also check whole JFIF APP0 segment size
            if (jfifSegmentSize > 0xFFFF)
                throw new BitLimitException(
                        "Thumbnail data cannot be over 21839 pixels. Please, consider smaller thumbnail image.");
        }
        thumbnail = value;
    }

    public void setVersion(short value) {
        version = value;
    }

    public short getXDensity() {
        return this.xDensity;
    }

    public void setXDensity(short value) {
        this.xDensity = value;
    }

    public short getYDensity() {
        return this.yDensity;
    }

    public void setYDensity(short value) {
        this.yDensity = value;
    }

    public static JfifHeader readJfifHeader(JpegInputStream reader) {
        JfifHeader result = null;
        String identifier;

        int i = 0;
        int[] length_t = new int[]{i};
        // The segment length is kept in i for skipping a JFXX extension.
        reader.readWord(length_t);
        i = length_t[0];

        byte[] bytes = new byte[5];
        reader.readBytes(bytes, 0, 5);
        identifier = Charsets.getJfifEncoding().getString(bytes, 0, bytes.length);
        // Any other identifier leaves result null, and the caller gets null.
        if (Strings.areEqual(identifier, "JFIF\0")) {
            result = new JfifHeader();

            int version = 0, densityUnits = 0, xDensity = 0, yDensity = 0, xThumb = 0,
                    yThumb = 0;


            int[] version_t = new int[]{version};
            reader.readWord(version_t);
            version = version_t[0];
            int[] densityUnits_t = new int[]{densityUnits};
            reader.readByte(densityUnits_t);
            densityUnits = densityUnits_t[0];
            result.densityUnits = (byte) densityUnits;

            int[] xDensity_t = new int[]{xDensity};
            int[] yDensity_t = new int[]{yDensity};
            reader.readWord(xDensity_t);
            xDensity = xDensity_t[0];
            reader.readWord(yDensity_t);
            yDensity = yDensity_t[0];
            result.xDensity = (short) xDensity;
            result.yDensity = (short) yDensity;

            int[] xThumb_t = new int[]{xThumb};
            int[] yThumb_t = new int[]{yThumb};
            reader.readByte(xThumb_t);
            xThumb = xThumb_t[0];
            reader.readByte(yThumb_t);
            yThumb = yThumb_t[0];
            // Thumbnail pixels are read only when both dimensions are nonzero: xThumb*yThumb
            // pixels, three bytes each, in red, green, blue order.
            if (yThumb != 0 && xThumb != 0) {
                int[] buffer = new int[yThumb * xThumb];
                for (int index = 0; index < buffer.length; index++) {
                    int r = 0, b = 0, g = 0;

                    int[] red_t = new int[]{0};
                    reader.readByte(red_t);
                    int red = red_t[0];
                    int[] green_t = new int[]{0};
                    reader.readByte(green_t);
                    int green = green_t[0];
                    int[] blue_t = new int[]{0};
                    reader.readByte(blue_t);

                    // Packs the pixel as 0xRRGGBB with no alpha; red 0x12, green 0x34, blue 0x56
                    // give 0x123456.
                    buffer[index] = (red << 16) + (green << 8) + blue_t[0];
                }

                result.thumbnail = new JpegImage2(xThumb, yThumb);
                result.thumbnail.setPixels(new Rectangle2(0, 0, xThumb, yThumb), buffer);
            }

            result.version = (short) version;

        } else if (identifier.startsWith("JFXX")) {
            // The length counts its own two bytes and the five identifier bytes already read, so
            // i-7 bytes remain; a length of 16 skips 9.
            reader.skipBytes(i-7);
        }

        return result;
    }

    static void writeJfifHeader(JfifHeader header, JpegWriter writer) {
        // Calculate additional checks before writing
        if (header.thumbnail != null) {
            // check thumbnail maximum size
            // thumbnail size is stored as (width, height) 8-bits each, 255 max
            if ((header.thumbnail.getHeight() > 255) || (header.thumbnail.getWidth() > 255))
                throw new BitLimitException("Thumbnail width or height cannot be over 255 pixels.");

            int thumbnailBytesSize = 3 * header.thumbnail.getWidth() * header.thumbnail.getHeight();
            int jfifSegmentSize = 16 + thumbnailBytesSize; // Also check whole JFIF APP0 segment size
            if (jfifSegmentSize > 0xFFFF)
                throw new BitLimitException(
                        "Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
        }

        // APP0 marker
        writer.writeByte((byte) 0xff);
        writer.writeByte((byte) 0xE0);

        // Block length (hi,low)
        writer.writeInt16((short) ((16 + (header.thumbnail != null ? 3 * header.thumbnail.getWidth() * header.thumbnail.getHeight() : 0))
                & 0xffff));

        // jfif\0
        writer.writeByte((byte) 0x4A);
        writer.writeByte((byte) 0x46);
        writer.writeByte((byte) 0x49);
        writer.writeByte((byte) 0x46);
        writer.writeByte((byte) 0);

        // version hi
        writer.writeByte((byte) 1);
        // version low
        writer.writeByte((byte) 1);

        // density byte
        writer.writeByte((byte) header.densityUnits);

        // X density
        writer.writeUInt16(header.xDensity & 0xffff);
        // Y density
        writer.writeUInt16(header.yDensity & 0xffff);

        if (header.thumbnail != null) {
            // The byte casts lose nothing, because width and height were checked to be at most
            // 255.
            writer.writeByte((byte) header.thumbnail.getWidth());
            writer.writeByte((byte) header.thumbnail.getHeight());

            // an array with 3 * Y thumbnail * X thumbnail size
            int[] thumb = header.getThumbnail()
                    .getPixels(new Rectangle2(0, 0, header.thumbnail.getWidth(), header.thumbnail.getHeight()));
            for (int i = 0; i < thumb.length; i++) {
                int point = thumb[i];
                // red value
                writer.writeByte((byte) ((point >> 16) & 0xFF));
                // green value
                writer.writeByte((byte) ((point >> 8) & 0xFF));
                // blue value
                writer.writeByte((byte) (point & 0xFF));
            }
        } else {
            // write null length thumbnail
            writer.writeByte((byte) 0); // xthumbnail
            writer.writeByte((byte) 0); // ythumbnail
        }
    }
}
