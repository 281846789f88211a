/*
 * Holds the fields of a JPEG APP0 JFIF segment (density unit, x and y density, version and an
 * optional RGB thumbnail) and moves them to and from a byte stream. read parses a segment starting
 * at its length field and returns a filled header only for the JFIF identifier, null otherwise.
 * writeTo emits the marker, length and fields through a JpegMarkerWriter, rechecking the thumbnail
 * limits that setThumbnail also enforces, so the written length field holds the true segment
 * length within 16 bits.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.imaging.shared.lib.core.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.imaging.shared.lib.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;

/// JFIF header of Jpeg image.
public final class JfifHeader {

    static final byte[] jfifSignature = new byte[]{(byte) 0x4A, (byte) 0x46, (byte) 0x49, (byte) 0x46, (byte) 0x00};
    private byte densityUnit;
    private RasterImage3 thumbnail = null;
    /**
     * (1 << 8) + 2 = 258: high byte 1 and low byte 2, the same layout read stores in version.
     */
    private short version = (short) ((1 << 8) + 2);
    private short xDensity;
    private short yDensity;

    public final byte getDensityUnit() {
        return densityUnit;
    }

    public final void setDensityUnit(byte value) {
        densityUnit = value;
    }

    public final RasterImage3 getThumbnail() {
        return thumbnail;
    }

    public final void setThumbnail(RasterImage3 value) {
        // clear old thumbnail surface
        CloseableIterator image = TypeHelper.coerce(thumbnail, CloseableIterator.class);
        // The previous thumbnail is disposed before the new one is checked, so it is released even
        // when a check below throws.
        if (image != null) {
            image.dispose();
        }

        if (value != null) {
            // Each dimension is written as a single byte by writeTo, so neither may exceed 255.
            if (value.getHeight() > 255 || value.getWidth() > 255) {
                throw new ImageFormatException("Thumbnail width or height cannot be over 255 pixels.");
            }

            // The segment length is 16 fixed bytes plus 3 per pixel and must fit in 16 bits,
            // allowing at most 21839 pixels: 147 x 148 = 21756 gives 65284 and passes, 148 x 148 =
            // 21904 gives 65728 and throws.
            if ((value.getWidth() * value.getHeight() * 3) + 16 > 65535) {
                throw new ImageFormatException("Thumbnail data cannot be over 21839 pixels. Please, consider smaller thumbnail image.");
            }

        }
        thumbnail = value;
    }

    public final void setVersion(short value) {
        version = value;
    }

    public final short getXDensity() {
        return xDensity;
    }

    public final void setXDensity(short value) {
        xDensity = value;
    }

    public final short getYDensity() {
        return yDensity;
    }

    public final void setYDensity(short value) {
        yDensity = value;
    }

    public static JfifHeader read(SegmentReader rotor) {
        JfifHeader header = null;

        int unsignedShort = 0;

        int length = 0;

        int unsignedByte = 0;


        {

            int[] lengthBuffer = new int[1];

            rotor.readUnsignedShort(lengthBuffer);

            // The length counts its own two bytes and everything after them in the segment.
            length = lengthBuffer[0];

        }


        byte[] jfif = new byte[5];
        rotor.read(jfif, 0, jfif.length);
        String str = CryptoProvider.getInstance().getString(jfif, 0, jfif.length);
        // Only the five identifier bytes, compared as a string including the trailing NUL, decide
        // whether a header is built.
        if (StringHelper.areEqualObject(str, "JFIF\0")) {
            header = new JfifHeader();

            int major = 0;
            int minor = 0;

            int xthumbnail = 0;
            int ythumbnail = 0;

            int xDensityValue = 0;


            int r = 0;

            int g = 0;

            int b = 0;
            int[] colorData = null;

            {

                int[] versionBuffer = new int[1];

                rotor.readUnsignedShort(versionBuffer);

                unsignedShort = versionBuffer[0];

            }

            {

                int[] densityUnitBuffer = new int[1];

                rotor.readUnsignedByte(densityUnitBuffer);

                unsignedByte = densityUnitBuffer[0];

            }
            // An unsigned byte fits the byte field without losing bits.
            header.densityUnit = (byte) unsignedByte;

            {

                int[] xDensityBuffer = new int[1];

                rotor.readUnsignedShort(xDensityBuffer);

                xDensityValue = xDensityBuffer[0];

            }

            {
                int[] yDensityBuffer = new int[1];
                rotor.readUnsignedShort(yDensityBuffer);
                int value = yDensityBuffer[0];

                // Values above 32767 turn negative in the short fields, e.g. 40000 becomes -25536;
                // writeTo masks with 0xFFFF to write 40000 back.
                header.xDensity = (short) xDensityValue;
                header.yDensity = (short) value;
            }

            // thumbnail data
            {

                int[] xThumbnailBuffer = new int[1];

                rotor.readUnsignedByte(xThumbnailBuffer);

                xthumbnail = xThumbnailBuffer[0];

            }

            {

                int[] yThumbnailBuffer = new int[1];

                rotor.readUnsignedByte(yThumbnailBuffer);

                ythumbnail = yThumbnailBuffer[0];

            }

            // If either dimension is zero no pixel bytes are read and the thumbnail stays null.
            if (ythumbnail != 0 && xthumbnail != 0) {
                // thumbnail pixel data
                colorData = new int[ythumbnail * xthumbnail];

                for (int i = 0; i < colorData.length; i++) {

                    {

                        int[] redBuffer = new int[1];

                        rotor.readUnsignedByte(redBuffer);

                        r = redBuffer[0];

                    }

                    {

                        int[] greenBuffer = new int[1];

                        rotor.readUnsignedByte(greenBuffer);

                        g = greenBuffer[0];

                    }

                    {

                        int[] blueBuffer = new int[1];

                        rotor.readUnsignedByte(blueBuffer);

                        b = blueBuffer[0];

                    }

                    // Packs the three bytes as 0xRRGGBB, e.g. 0x12, 0x34, 0x56 give 0x123456; the
                    // additions never carry because each part is at most 255.
                    colorData[i] = (r << 16) + ((g << 8) + b);
                }

                // Assigned straight to the field, not through setThumbnail, so its dispose and
                // size checks do not run here.
                header.thumbnail = new JpegEncoder2(xthumbnail, ythumbnail);

                header.thumbnail.setPixels(new IntRectangle(0, 0, xthumbnail, ythumbnail), colorData);
            }

            // Stores the version exactly as read: major in the high byte, minor in the low byte.
            header.version = (short) unsignedShort;
        } else if (StringHelper.areEqualObject(str, "JFXX\0")) {
            // Seven bytes of the segment are already consumed (two of length, five of identifier),
            // so length 20 skips the remaining 13.
            rotor.skip(length - 7);
        }
        // Null for every identifier other than JFIF; only for JFXX is the rest of the segment
        // skipped.
        return header;
    }

    public static void writeTo(JfifHeader jfif, JpegMarkerWriter w) {
        // These checks also cover a thumbnail set by read, which bypasses setThumbnail.
        if (jfif.thumbnail != null) {
            if (jfif.thumbnail.getHeight() > 255 || jfif.thumbnail.getWidth() > 255) {
                throw new ImageFormatException("Thumbnail width or height cannot be over 255 pixels.");
            }

            if ((jfif.thumbnail.getWidth() * jfif.thumbnail.getHeight() * 3) + 16 > 65535) {
                throw new ImageFormatException("Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
            }

        }

        // write APP0 marker
        w.writeByte((byte) 0xFF);
        // 0xFF 0xE0 marks an APP0 segment; the length written next is 16 + 3 x width x height,
        // e.g. 316 for a 10 x 10 thumbnail.
        w.writeByte((byte) 0xE0);

        // length
        w.writeShort(((16 + (jfif.thumbnail != null ? (jfif.thumbnail.getWidth() * jfif.thumbnail.getHeight() * 3) : 0)) & 0xFFFF));

        w.writeByte((byte) 0x4A); // ascii 'JFIF\x00'

        w.writeByte((byte) 0x46);

        w.writeByte((byte) 0x49);

        w.writeByte((byte) 0x46);

        w.writeByte((byte) 0x00);

        w.writeByte((byte) 0x01); // version

        w.writeByte((byte) 0x01);

        w.writeByte(jfif.densityUnit); // density unit

        // Masking returns a negative short to its unsigned 16-bit value before writing.
        w.writeShort(jfif.xDensity & 0xFFFF); // x density

        w.writeShort(jfif.yDensity & 0xFFFF); // y density

        if (jfif.thumbnail != null) {
            // The checks above keep each dimension within 255, so the byte cast loses nothing;
            // read takes it back as an unsigned byte.
            w.writeByte((byte) jfif.thumbnail.getWidth()); // x thumbnail

            w.writeByte((byte) jfif.thumbnail.getHeight()); // y thumbnail


            // get thumbnail colors
            int[] colorData = jfif.getThumbnail().readPixels(new IntRectangle(0, 0, jfif.thumbnail.getWidth(), jfif.thumbnail.getHeight()));

            // write thumbnail surface
            for (int i = 0; i < colorData.length; i++) {

                int c = colorData[i];
                // Splits each pixel into red, green and blue bytes, the reverse of the packing in
                // read.
                w.writeByte((byte) ((c >> 16) & 0xFF));
                w.writeByte((byte) ((c >> 8) & 0xFF));
                w.writeByte((byte) (c & 0xFF));
            }
        } else {
            // Zero thumbnail width and height, so read finds no pixel data after them.
            w.writeByte((byte) 0x00);
            w.writeByte((byte) 0x00);
        }
    }
}
