/*
 * Reads and writes the JFIF APP0 header: density units, horizontal and vertical pixel density, and
 * an optional uncompressed RGB thumbnail. read parses the fields after the marker and builds a
 * JpegImage2 thumbnail when both thumbnail sides are non-zero; write checks that the thumbnail
 * fits the segment, then emits the marker, length, signature, a fixed version, the densities and
 * the thumbnail pixels.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.c.a.e.a.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterImage2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions.IoException;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;

/**
 * JFIF header
 */
public final class Resolution2 {
    /**
     * Stored as read from the header's unit byte and written back unchanged.
     */
    private byte densityUnits;
    /**
     * Null when the header has no thumbnail; write then emits zero width and height.
     */
    private RasterImage2 thumbnail;

    /**
     * Its five bytes, including the trailing zero, size the signature buffer in read.
     */
    static final byte[] JFIF_SIGNATURE = new byte[]{(byte) 'J', (byte) 'F', (byte) 'I', (byte) 'F', (byte) 0};

    /**
     * JFIF version.
     */
    private short version = 0x0102;
    /**
     * Horizontal pixel density.
     */
    private short xDensity;
    /**
     * Vertical pixel density.
     */
    private short yDensity;

    public Resolution2() {
        this.thumbnail = null;
    }

    /**
     * Gets density units.
     */
    public byte getDensityUnits() {
        return densityUnits;
    }

    public void setDensityUnits(byte densityUnits) {
        this.densityUnits = densityUnits;
    }

    /**
     * Gets thumbnail image.
     */
    public RasterImage2 getThumbnail() {
        return thumbnail;
    }

    /**
     * Gets horizontal pixel density.
     */
    public short getXDensity() {
        return xDensity;
    }

    public void setXDensity(short xDensity) {
        this.xDensity = xDensity;
    }

    /**
     * Gets vertical pixel density.
     */
    public short getYDensity() {
        return yDensity;
    }

    public void setYDensity(short yDensity) {
        this.yDensity = yDensity;
    }

    /**
     * Expects the reader just after the APP0 marker; returns null without reading further fields
     * when the signature does not start with JFIF.
     */
    public static Resolution2 read(MarkerStreamReader reader) {
        Resolution2 res = null;
        int length = 0;
        int[] dataDes = new int[]{length};

        reader.readUint16(dataDes);
        length = dataDes[0];
        byte[] signature = new byte[JFIF_SIGNATURE.length];
        // The five signature bytes are decoded as UTF-8 and only their prefix is checked, so the
        // trailing byte is not tested.
        reader.readBytes(signature, JFIF_SIGNATURE.length);

        if (StringHelper.startsWith(Encoding2.getUtf8Encoding().getString(signature, 0, signature.length), "JFIF")) {

            res = new Resolution2();
            int version = 0;
            dataDes = new int[]{version};
            reader.readUint16(dataDes);
            version = dataDes[0];
            int densityUnits = 0;
            dataDes = new int[]{densityUnits};
            reader.readUint8(dataDes);
            densityUnits = dataDes[0];
            res.densityUnits = (byte) densityUnits;
            int xDensity = 0;
            dataDes = new int[]{xDensity};
            reader.readUint16(dataDes);
            xDensity = dataDes[0];
            int yDensity = 0;
            dataDes = new int[]{yDensity};
            reader.readUint16(dataDes);
            yDensity = dataDes[0];
            res.xDensity = TypeHelper.toShort(Integer.valueOf(xDensity), 9);
            res.yDensity = TypeHelper.toShort(Integer.valueOf(yDensity), 9);
            int thumbWidth = 0;
            dataDes = new int[]{thumbWidth};
            reader.readUint8(dataDes);
            thumbWidth = dataDes[0];
            int thumbHeight = 0;
            dataDes = new int[]{thumbHeight};
            reader.readUint8(dataDes);
            thumbHeight = dataDes[0];
            // A zero width or height means no thumbnail and no pixel bytes to read.
            if (thumbHeight != 0 && thumbWidth != 0) {
                int pixCount = thumbHeight * thumbWidth;
                int[] pix = new int[pixCount];

                for (int i = 0; i < pixCount; i++) {
                    int red = 0;
                    int green = 0;
                    int blue = 0;
                    dataDes = new int[]{red};
                    reader.readUint8(dataDes);
                    red = dataDes[0];
                    dataDes = new int[]{green};
                    reader.readUint8(dataDes);
                    green = dataDes[0];
                    dataDes = new int[]{blue};
                    reader.readUint8(dataDes);
                    blue = dataDes[0];
                    // Packs each RGB triplet as 0xRRGGBB, so bytes 255, 128, 0 give 0xFF8000.
                    pix[i] = ((red << 16) + (green << 8) + (blue));
                }
                // The thumbnail is a JpegImage2 of the read size, filled with the packed pixels in
                // row order.
                res.thumbnail = new JpegImage2(thumbWidth, thumbHeight);

                res.thumbnail.writePixelArray(new Rectangle2(0, 0, thumbWidth, thumbHeight), pix);


            }
            // The version is stored only after the thumbnail has been read.
            res.version = TypeHelper.toShort(Integer.valueOf(version), 9);

        }
        return res;
    }

    public static void write(Resolution2 resolution, JpegWriter jpegWriter) {
        if (resolution.thumbnail != null) {
            // Width and height are each written as a single byte.
            if (resolution.thumbnail.getHeight() > 0xff || resolution.thumbnail.getWidth() > 0xff) {
                throw new IoException("Thumbnail width or height cannot be over 255 pixels.");
            }

            // Lets count data size
            if (resolution.thumbnail.getWidth() * resolution.thumbnail.getHeight() * 3 + 16 > TypeHelper.toInt(Integer.valueOf(0xffff), 8)) {
                // The segment length is a 16-bit field: a 16x16 thumbnail needs 16*16*3 + 16 =
                // 784, while 200x200 needs 120016 and is rejected.
                throw new IoException("Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
            }
        }

        jpegWriter.writeByte((byte) 0xff);
        jpegWriter.writeByte((byte) 0xE0);
        // Sixteen covers the two length bytes, five signature bytes, two version bytes, the unit
        // byte, two densities and the two thumbnail size bytes.
        jpegWriter.writeShort(TypeHelper.toInt(Integer.valueOf(16 + (resolution.thumbnail != null ? resolution.thumbnail.getWidth() * resolution.thumbnail.getHeight() * 3 : 0)), 9));

        jpegWriter.writeByte((byte) 'J');
        jpegWriter.writeByte((byte) 'F');
        jpegWriter.writeByte((byte) 'I');
        jpegWriter.writeByte((byte) 'F');
        jpegWriter.writeByte((byte) 0);

        // Major and minor version are written as 1 and 1.
        jpegWriter.writeByte((byte) 1);
        jpegWriter.writeByte((byte) 1);

        jpegWriter.writeByte(resolution.densityUnits);
        jpegWriter.writeShort(TypeHelper.toInt(Short.valueOf(resolution.xDensity), 7));
        jpegWriter.writeShort(TypeHelper.toInt(Short.valueOf(resolution.yDensity), 7));

        if (resolution.thumbnail != null) {
            jpegWriter.writeByte(TypeHelper.toByte(Integer.valueOf(resolution.thumbnail.getWidth()), 9));
            jpegWriter.writeByte(TypeHelper.toByte(Integer.valueOf(resolution.thumbnail.getHeight()), 9));

            // Pixels are read back packed and split into red, green and blue bytes, the reverse of
            // the packing in read.
            int[] pixels = resolution.getThumbnail().readPixelArrayCopy(new Rectangle2(0, 0, resolution.thumbnail.getWidth(), resolution.thumbnail.getHeight()));

            for (int i = 0; i < pixels.length; i++) {
                int r, g, b;
                int pixel = pixels[i];
                r = (pixel >> 16) & 0xff;
                g = (pixel >> 8) & 0xff;
                b = pixel & 0xff;
                jpegWriter.writeByte(TypeHelper.toByte(Integer.valueOf(r), 9));
                jpegWriter.writeByte(TypeHelper.toByte(Integer.valueOf(g), 9));
                jpegWriter.writeByte(TypeHelper.toByte(Integer.valueOf(b), 9));
            }
        } else {
            // No thumbnail: zero width and height, and no pixel data follows.
            jpegWriter.writeByte((byte) 0);
            jpegWriter.writeByte((byte) 0);
        }

    }

}
