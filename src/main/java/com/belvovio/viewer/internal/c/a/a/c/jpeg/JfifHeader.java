/*
 * Holds the fields of a JFIF APP0 segment and converts them to and from bytes. The fields are
 * version, density units, X and Y density and an optional RGB thumbnail. read parses a segment
 * from a CaretAnnotation and builds a header only for the "JFIF\0" identifier. write emits the
 * marker, length, identifier and fields through a JpegFrameHeader. setThumbnail and write both
 * limit the thumbnail to 255 pixels a side and to a segment length that fits in 16 bits.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegException;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.encoding.codec.ConnectionState;
import com.belvovio.viewer.internal.imaging.color.RasterImage2;

public final class JfifHeader {
    /**
     * Same five bytes that write emits after the length field.
     */
    static final byte[] JFIF_SIGNATURE = {0x4A, 0x46, 0x49, 0x46, 0x00};

    public JfifHeader() {
        // Density units and densities start at zero.
        this.version = 0x0102;
        this.thumbnail = null;
    }

    private byte densityUnits;

    public final byte getDensityUnits() {
        return densityUnits;
    }

    public final void setDensityUnits(byte value) {
        densityUnits = value;
    }

    private RasterImage2 thumbnail;

    public final RasterImage2 getThumbnail() {
        return thumbnail;
    }

    public final void setThumbnail(RasterImage2 value) {
        // Before the new value is checked, run2 is called on the old thumbnail when
        // CharFactory.asType yields a Task for it.
        Task disposable = CharFactory.asType(thumbnail, Task.class);
        if (disposable != null) {
            disposable.run2();
        }
        if (value != null) {
            // A side over 255 cannot fit the one-byte width and height fields. The second check
            // keeps 16 plus 3 bytes per pixel within the 16-bit length, allowing at most 21839
            // pixels, since (65535 - 16) / 3 rounds down to 21839.
            if (value.getHeight() > (1 << 8) - 1 || value.getWidth() > (1 << 8) - 1) {
                throw new JpegException(
                        "Thumbnail width or height cannot be over 255 pixels.");
            }

            if (3 * value.getHeight() * value.getWidth() + 16 > (1 << 16) - 1) {
                throw new JpegException(
                        "Thumbnail data cannot be over 21839 pixels. Please, consider smaller thumbnail image.");
            }
        }

        thumbnail = value;
    }

    private short version;

    public final void setVersion(short value) {
        version = value;
    }

    private short xDensity;

    public final short getXDensity() {
        return xDensity;
    }

    public final void setXDensity(short value) {
        xDensity = value;
    }

    private short yDensity;

    public final short getYDensity() {
        return yDensity;
    }

    public final void setYDensity(short value) {
        yDensity = value;
    }

    /**
     * Expects the reader at the segment's length field, just past the marker. The length counts
     * its own two bytes and the five identifier bytes, hence the JFXX skip of segmentLength - 7.
     * Returns null unless the identifier is "JFIF\0"; for an unknown identifier the reader stays
     * just after it.
     */
    public static JfifHeader read(CaretAnnotation reader) {
        JfifHeader header = null;

        int bytesRead = 0;
        int segmentLength = 0;
        int version = 0;
        int densityUnits = 0;
        int xDensity = 0;
        int yDensity = 0;
        int thumbnailWidth = 0;
        int thumbnailHeight = 0;
        // each read stores its result in the first element of the passed array
        int[] value = {0};
        reader.readUInt16(value);
        segmentLength = value[0];
        byte[] t = new byte[5];
        reader.readBytes(t, 0, 5);
        String sid = ConnectionState.getInstance().getString(t, 0, t.length);

        if (StringUtils.areEqual(sid, "JFIF\0")) {
            // read jfif data
            header = new JfifHeader();

            value = new int[]{0};
            reader.readUInt16(value);
            version = value[0];
            value = new int[]{0};
            reader.readByte(value);
            densityUnits = value[0];
            value = new int[]{0};
            reader.readUInt16(value);
            xDensity = value[0];
            value = new int[]{0};
            reader.readUInt16(value);
            yDensity = value[0];
            value = new int[]{0};
            reader.readByte(value);
            thumbnailWidth = value[0];
            value = new int[]{0};
            reader.readByte(value);
            thumbnailHeight = value[0];

            // Thumbnail bytes are RGB triples packed into 0xRRGGBB ints with no alpha; e.g. 0x12,
            // 0x34, 0x56 becomes 0x123456. A zero width or height means no pixel data follows.
            if (thumbnailHeight != 0 && thumbnailWidth != 0) {
                int[] data = new int[thumbnailHeight * thumbnailWidth];
                for (int i = 0; i < data.length; i++) {
                    int red = 0;
                    int green = 0;
                    int blue = 0;

                    value = new int[]{0};
                    reader.readByte(value);
                    red = value[0];
                    value = new int[]{0};
                    reader.readByte(value);
                    green = value[0];
                    value = new int[]{0};
                    reader.readByte(value);
                    blue = value[0];

                    data[i] = (red << 16) + (green << 8) + blue;
                }

                // set the thumbnail.
                header.thumbnail = new JpegImage2(thumbnailWidth, thumbnailHeight);
                header.thumbnail.consume(new Rectangle2(0, 0, thumbnailWidth, thumbnailHeight), data);
            }

            // Values are narrowed when stored: a density above 32767 turns negative in the short,
            // and write masks it back to the unsigned value.
            header.version = (short) version;
            header.densityUnits = (byte) densityUnits;
            header.xDensity = (short) xDensity;
            header.yDensity = (short) yDensity;
        }
        else if (StringUtils.areEqual(sid, "JFXX\0")) {
            // extension segments are not supported, so skip them.
            reader.skip(segmentLength - 7);
        }

        return header;
    }

    public static void write(JfifHeader header, JpegFrameHeader writer) {
        // read assigns the thumbnail field directly, bypassing setThumbnail, so the limits are
        // checked again here before any byte is written.
        if (header.thumbnail != null) {
            if (header.thumbnail.getHeight() > (1 << 8) - 1 || header.thumbnail.getWidth() > (1 << 8) - 1) {
                throw new JpegException(
                        "Thumbnail width or height cannot be over 255 pixels.");
            }

            if (3 * header.thumbnail.getHeight() * header.thumbnail.getWidth() + 16 > (1 << 16) - 1) {
                throw new JpegException(
                        "Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
            }
        }

        // application label
        writer.writeByte((byte) 0xFF);
        // The length written next counts itself and every later byte: 2 length, 5 identifier, 2
        // version, 1 unit, 4 density and 2 thumbnail size, then 3 per pixel. That gives 16 + 3 *
        // width * height; a 10 by 10 thumbnail gives 316.
        writer.writeByte((byte) 0xE0);

        // data length
        writer.writeUInt16((16 + 3 * ((header.thumbnail != null) ? (header.thumbnail.getWidth() * header.thumbnail.getHeight()) : 0)) & (0xFFFF));

        // "JFIF" identifier
        writer.writeByte((byte) 0x4A);
        writer.writeByte((byte) 0x46);
        writer.writeByte((byte) 0x49);
        writer.writeByte((byte) 0x46);
        writer.writeByte((byte) 0);

        // version
        writer.writeByte((byte) 1);
        writer.writeByte((byte) 1);


        // density units
        writer.writeByte(header.densityUnits);

        // density
        writer.writeUInt16(((header.xDensity) & 0xFFFF));
        writer.writeUInt16(((header.yDensity) & 0xFFFF));

        // write thumbnail info
        if (header.thumbnail != null) {
            // Width and height are at most 255 after the checks above, so the byte casts keep them
            // exact; 255 is written as 0xFF.
            writer.writeByte((byte) header.thumbnail.getWidth());
            writer.writeByte((byte) header.thumbnail.getHeight());

            // write pixels.
            int[] pixels = header.getThumbnail().readPixels(new Rectangle2(0, 0, header.thumbnail.getWidth(), header.thumbnail.getHeight()));
            // Pixels go out as red, green, blue bytes in readPixels order, the layout read
            // expects; bits above the low 24 are dropped.
            for (int i = 0; i < pixels.length; i++) {
                int color = pixels[i];

                writer.writeByte((byte) ((color >> 16) & 0xFF)); // red
                writer.writeByte((byte) ((color >> 8) & 0xFF)); // green
                writer.writeByte((byte) (color & 0xFF)); // blue
            }
        } else {
            // A zero width and height tell read that no pixel data follows.
            writer.writeByte((byte) 0); // no thumbnail
            writer.writeByte((byte) 0);
        }
    }
}
