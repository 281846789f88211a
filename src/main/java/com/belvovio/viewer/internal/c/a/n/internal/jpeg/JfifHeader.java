/*
 * Models a JFIF APP0 header: density units, horizontal and vertical density, a version and an
 * optional RGB thumbnail. readJfif parses one segment from a JpegReader positioned at the
 * segment's length field. It returns a new header, or null when the signature does not match.
 * writeJfif validates the thumbnail size, then emits the marker, length and signature. It follows
 * with a fixed 1.01 version, the density fields, and either the thumbnail size and pixels or two
 * zero bytes. The pixel packing used by readJfif and the byte order used by writeJfif match.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageOffsetException;
import com.belvovio.viewer.internal.c.a.n.internal.lang.TypeCasts;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;

public final class JfifHeader {

    static final byte[] jfifSignature = new byte[]{0x4A, 0x46, 0x49, 0x46, 0x00};

    private short version;
    private byte densityUnits;
    private short xDensity;
    private short yDensity;
    /**
     * Null means no thumbnail; readJfif sets it only when both thumbnail dimensions are nonzero.
     */
    private RasterImage2 thumbnail;

    public JfifHeader() {
        // Default used until readJfif stores the parsed version; writeJfif does not read this
        // field and always writes version bytes 1 and 1.
        this.version = 0x0102;
        this.thumbnail = null;
    }

    public byte getDensityUnits() {
        return densityUnits;
    }

    public void setDensityUnits(byte value) {
        densityUnits = value;
    }

    public RasterImage2 getThumbnail() {
        return thumbnail;
    }


    public short getXDensity() {
        return xDensity;
    }

    public void setXDensity(short value) {
        xDensity = value;
    }

    public short getYDensity() {
        return yDensity;
    }

    public void setYDensity(short value) {
        yDensity = value;
    }

    public static JfifHeader readJfif(JpegReader reader) {
        // Stays null unless the signature matches; in that case only the length and the five
        // signature bytes have been consumed from the reader.
        JfifHeader header = null;

        int length;
        {
            int[] result = new int[]{0};
            reader.readUint16(result);
            length = result[0];
        }
        int dataCount = 0;
        //  all information in header
        int fullVersion;
        int densityUnit;
        int horizontalDensity;
        int verticalDensity;
        int xThumbnail;
        int yThumbnail;
        byte[] data = new byte[5];
        // Five signature bytes are read, but only the first four are decoded and compared with
        // "JFIF".
        reader.readInto(data, 5);

        // signature
        if (StringUtils.equals(Encodings.getUtf8().getString(data, 0, data.length - 1), "JFIF")) {
            header = new JfifHeader();
            // version major & minor
            {
                int[] result = new int[]{0};
                reader.readUint16(result);
                fullVersion = result[0];
            }
            // density type
            {
                int[] result = new int[]{0};
                reader.readUint8(result);
                densityUnit = result[0];
            }

            header.densityUnits = (byte) densityUnit;
            // density
            {
                int[] result = new int[]{0};
                reader.readUint16(result);
                horizontalDensity = result[0];
            }
            {
                int[] result = new int[]{0};
                reader.readUint16(result);
                verticalDensity = result[0];
            }
            // Densities arrive as unsigned 16-bit values and are narrowed to short fields;
            // writeJfif converts them back with castToUInt16.
            header.xDensity = TypeCasts.castToInt16(Integer.valueOf(horizontalDensity), 9);
            header.yDensity = TypeCasts.castToInt16(Integer.valueOf(verticalDensity), 9);
            // thumbnail
            {
                int[] result = new int[]{0};
                reader.readUint8(result);
                xThumbnail = result[0];
            }
            {
                int[] result = new int[]{0};
                reader.readUint8(result);
                yThumbnail = result[0];
            }
            // A zero width or height means no pixel data follows, so nothing more is read and the
            // thumbnail stays null.
            if (yThumbnail != 0 && xThumbnail != 0) {
                // Thumbnail pixels follow uncompressed as width*height RGB triples, so a 10x8
                // thumbnail consumes 240 more bytes.
                int[] bitmapData = new int[xThumbnail * yThumbnail];
                int pointer = 0;
                while (pointer < bitmapData.length) {
                    // r, g, b components
                    int r, g, b;
                    {
                        int[] result = new int[]{0};
                        reader.readUint8(result);
                        r = result[0];
                    }
                    {
                        int[] result = new int[]{0};
                        reader.readUint8(result);
                        g = result[0];
                    }
                    {
                        int[] result = new int[]{0};
                        reader.readUint8(result);
                        b = result[0];
                    }
                    // Packs one pixel as 0xRRGGBB with no alpha bits; r=0x12, g=0x34, b=0x56 gives
                    // 0x123456.
                    bitmapData[pointer++] = (r << 16) + (g << 8) + b;
                }
                header.thumbnail = new JpegImage2(xThumbnail, yThumbnail);
                header.thumbnail.writePixels(new Rectangle2(0, 0, xThumbnail, yThumbnail), bitmapData);
            }
            // version
            header.version = TypeCasts.castToInt16(Integer.valueOf(fullVersion), 9);
        }
        return header;
    }

    public static void writeJfif(JfifHeader header, MarkerWriter writer) {
        // Both checks run before any byte is written, so a rejected thumbnail leaves the writer
        // untouched.
        if (header.thumbnail != null) {
            // Width and height are each written as a single byte, so 255 is the largest allowed
            // size.
            if ((header.thumbnail.getHeight() > 255)
                    || (header.thumbnail.getWidth() > 255)) {
                throw new ImageOffsetException("Thumbnail width or height cannot be over 255 pixels.");
            } else if (((16 + (header.thumbnail.getWidth() * header.thumbnail.getHeight() * 3)
                    > TypeCasts.castToUInt16(Integer.valueOf(65535), 8)))) {
                throw new ImageOffsetException(
                        "Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
            }
        }

        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xE0);
        // 16 counts the length field itself, 5 signature bytes, 2 version bytes, 1 unit byte, 4
        // density bytes and 2 thumbnail dimension bytes; the two marker bytes are not counted.
        writer.writeUInt16(TypeCasts.castToUInt16(Integer.valueOf(16 + (header.thumbnail != null ? header.thumbnail.getWidth()
                * header.thumbnail.getHeight() * 3 : 0)), 9));
        writer.writeByte((byte) 0x4A); // J
        writer.writeByte((byte) 0x46); // F
        writer.writeByte((byte) 0x49); // I
        writer.writeByte((byte) 0x46); // F
        writer.writeByte((byte) 0x00); // \0
        writer.writeByte((byte) 0x01); // version, major
        writer.writeByte((byte) 0x01); // version, minor
        writer.writeByte(header.densityUnits);
        writer.writeUInt16(TypeCasts.castToUInt16(Short.valueOf(header.xDensity), 7));
        writer.writeUInt16(TypeCasts.castToUInt16(Short.valueOf(header.yDensity), 7));
        // thumbnail dimensions and pixels
        if (header.thumbnail != null) {
            writer.writeByte(TypeCasts.castToByte(Integer.valueOf(header.thumbnail.getWidth()), 9));
            writer.writeByte(TypeCasts.castToByte(Integer.valueOf(header.thumbnail.getHeight()), 9));
            int[] thumbnail = header.getThumbnail().getPixelsCopy(
                    new Rectangle2(0, 0, header.thumbnail.getWidth(), header.thumbnail.getHeight()));
            for (int pixel : thumbnail) {
                // Unpacks each 0xRRGGBB pixel into R, G and B bytes, the order readJfif reads them
                // back in.
                writer.writeByte(TypeCasts.castToByte(Integer.valueOf((pixel >> 16) & 0xFF), 9));
                writer.writeByte(TypeCasts.castToByte(Integer.valueOf((pixel >> 8) & 0xFF), 9));
                writer.writeByte(TypeCasts.castToByte(Integer.valueOf(pixel & 0xFF), 9));
            }
        } else {
            // Zero dimensions tell readJfif that no thumbnail pixels follow.
            writer.writeByte((byte) 0x0);
            writer.writeByte((byte) 0x0);
        }
    }

}
