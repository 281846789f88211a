/*
 * Holds the JFIF APP0 fields (version, density units, X and Y density, optional RGB thumbnail) and
 * converts them to and from the segment bytes. read parses a segment whose APP0 marker has already
 * been consumed, starting at its length field, and builds a header. write emits the marker,
 * length, fixed identifier and fields. A thumbnail is limited to 255 pixels per side and to a
 * segment length that fits 16 bits; setThumbnail and write both enforce these limits.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegException;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.imaging.engine.sdk.core.text.Encoding;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * The JFIF header of a jpeg file.
 */
public final class JfifHeader {
    /**
     * Five identifier bytes, "JFIF" plus a terminating zero; write emits the same sequence byte by
     * byte.
     */
    static final byte[] JFIF_ID = {(byte) 'J', (byte) 'F', (byte) 'I', (byte) 'F', 0x00};
    /**
     * High byte 1 and low byte 2, the same order read uses when it takes the version as one
     * unsigned short.
     */
    private short version = (short) 0x0102;

    private byte densityUnits;

    private short xDensity;

    private short yDensity;

    private RasterImage3 thumbnail = null;

    public JfifHeader() {
    }

    /**
     * Return the units used for the resolution.
     */
    public final byte getDensityUnits() {
        return this.densityUnits;
    }

    /**
     * Set the units used for the resolution.
     */
    public final void setDensityUnits(byte value) {
        this.densityUnits = value;
    }

    /**
     * Return the thumbnail for the image being described.
     */
    public final RasterImage3 getThumbnail() {
        return this.thumbnail;
    }

    /**
     * Set the thumbnail for the image being described.
     */
    public final void setThumbnail(RasterImage3 value) {
        // The previous thumbnail is disposed when it implements Disposable, before the new value
        // is validated.
        Disposable thumbnailDisposable = TypeUtil.cast(this.thumbnail, Disposable.class);
        if (thumbnailDisposable != null)
            thumbnailDisposable.dispose();

        RasterImage3 localValue = value;
        if (localValue != null) {
            // Each thumbnail dimension is stored in a single byte, so 255 is the largest value.
            if (localValue.getHeight() > 255 || localValue.getWidth() > 255) {
                throw new JpegException("Thumbnail width or height cannot be over 255 pixels.");
            }

            // The segment length is 16 bits: 16 fixed bytes plus 3 per pixel. A 150x150 thumbnail
            // gives 67516 and is rejected; 120x120 gives 43216 and passes. The pixel limit in the
            // message comes from (65535 - 16) / 3 = 21839.
            if (localValue.getWidth() * localValue.getHeight() * 3 + 16 > 65535) {
                throw new JpegException(
                        "Thumbnail data cannot be over 21839 pixels. Please, consider smaller thumbnail image.");
            }
        }
        this.thumbnail = value;
    }

    /**
     * Set version
     * 
     * @param version value
     */
    public final void setVersion(short version) {
        this.version = version;
    }

    /**
     * Return the horizontal density of the pixel aspect ratio.
     */
    public final short getXDensity() {
        return this.xDensity;
    }

    /**
     * Set the horizontal density of the pixel aspect ratio.
     */
    public final void setXDensity(short value) {
        this.xDensity = value;
    }

    /**
     * Return the vertical density of the pixel aspect ratio.
     */
    public final short getYDensity() {
        return this.yDensity;
    }

    /**
     * Set the vertical density of the pixel aspect ratio.
     */
    public final void setYDensity(short value) {
        this.yDensity = value;
    }

    /**
     * Reads JFIF information from stream
     * 
     * @param reader Input stream
     * @return jfif information
     */
    public static JfifHeader read(JpegReader reader) {
        JfifHeader jfifHeader = null;
        // The reader returns values through single-element arrays used as out-parameters.
        int[] length = new int[]{0};
        reader.readUnsignedShort(length);
        byte[] idBuffer = new byte[5];
        // The length field counts itself, so these five id bytes plus the two length bytes make
        // the 7 subtracted in the JFXX branch.
        reader.readFully(idBuffer, 0, 5);
        String jfif = Encoding.getASCII().getString(idBuffer, 0, idBuffer.length);
        if (StringUtil.areEqual(jfif, "JFIF\0")) {
            jfifHeader = new JfifHeader();

            int ver;
            int unitCode;
            int xDensity;
            int yDensity;
            int thumbnailWidth;
            int thumbnailHeight;
            int i;
            int[] major = new int[]{0};
            int[] unit = new int[]{0};
            reader.readUnsignedShort(major);
            ver = major[0];
            reader.readUnsignedByte(unit);
            unitCode = unit[0];
            int[] x = new int[]{0};
            reader.readUnsignedShort(x);
            xDensity = x[0];
            int[] y = new int[]{0};
            reader.readUnsignedShort(y);
            yDensity = y[0];

            // Narrowing casts can make values above 32767 negative in the short fields; write
            // masks them with 0xffff, which restores the unsigned value.
            jfifHeader.densityUnits = (byte) unitCode;
            jfifHeader.xDensity = (short) xDensity;
            jfifHeader.yDensity = (short) yDensity;

            int[] thumb_X = new int[]{0};
            reader.readUnsignedByte(thumb_X);
            thumbnailWidth = thumb_X[0];
            int[] thumb_Y = new int[]{0};
            reader.readUnsignedByte(thumb_Y);
            thumbnailHeight = thumb_Y[0];
            // A zero width or height means the segment carries no thumbnail, and the field stays
            // null.
            if (thumbnailHeight != 0 && thumbnailWidth != 0) {
                int[] thumbnailPixels = new int[thumbnailHeight * thumbnailWidth];
                int red;
                int green;
                int blue;
                int[] redArray = new int[]{0};
                int[] greenArray = new int[]{0};
                int[] blueArray = new int[]{0};
                for (i = 0; i < thumbnailPixels.length; i++) {
                    reader.readUnsignedByte(redArray);
                    red = redArray[0];
                    reader.readUnsignedByte(greenArray);
                    green = greenArray[0];
                    reader.readUnsignedByte(blueArray);
                    blue = blueArray[0];
                    // Packs the pixel as 0xRRGGBB with no alpha. For example, red 0x12, green 0x34
                    // and blue 0x56 give 0x123456.
                    thumbnailPixels[i] = (red << 16) + (green << 8) + blue;
                }
                // Assigns the field directly, so the size checks and disposal in setThumbnail do
                // not run here.
                jfifHeader.thumbnail = new JpegImage2(thumbnailWidth, thumbnailHeight);
                jfifHeader.thumbnail.setPixels(new IntRect(0, 0, thumbnailWidth, thumbnailHeight), thumbnailPixels);
            }
            jfifHeader.version = (short) ver;
        } else if (StringUtil.areEqual(jfif, "JFXX\0")) {
            reader.skipBytes(length[0] - 7);
        }
        // Returns null for a JFXX segment (after skipping its remaining bytes) and for any
        // unrecognised identifier.
        return jfifHeader;
    }

    public static void write(JfifHeader jfifHeader, JpegWriter writer) {
        // Repeats the setThumbnail limits because read can store a thumbnail without going through
        // that setter.
        if (jfifHeader.thumbnail != null) {
            if (jfifHeader.thumbnail.getHeight() > 0xFF || jfifHeader.thumbnail.getWidth() > 0xFF) {
                throw new JpegException("Thumbnail width or height cannot be over 255 pixels.");
            }
            if (jfifHeader.thumbnail.getWidth() * jfifHeader.thumbnail.getHeight() * 3 + 16 > 0xFFFF) {
                throw new JpegException(
                        "Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
            }
        }
        // APP0 marker (0xFF 0xE0)
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xE0);
        // 16 counts the length field itself (2), identifier (5), version (2), units (1), two
        // densities (4) and the thumbnail width and height bytes (2). A 10x10 thumbnail gives 16 +
        // 300 = 316.
        int bouncer = 16 +
                (jfifHeader.thumbnail != null ? jfifHeader.thumbnail.getWidth() * jfifHeader.thumbnail.getHeight() * 3
                        : 0);

        writer.writeShort(bouncer & (int) 0xffff);

        writer.writeByte((byte) 0x4A);
        writer.writeByte((byte) 0x46);
        writer.writeByte((byte) 0x49);
        writer.writeByte((byte) 0x46);
        writer.writeByte((byte) 0x00);
        writer.writeByte((byte) 0x01);
        writer.writeByte((byte) 0x01);
        writer.writeByte(jfifHeader.densityUnits);
        writer.writeShort(jfifHeader.xDensity & (int) 0xffff);
        writer.writeShort(jfifHeader.yDensity & (int) 0xffff);

        if (jfifHeader.thumbnail != null) {
            // The checks above keep both dimensions within 0..255, so the byte cast keeps all
            // eight bits.
            writer.writeByte((byte) jfifHeader.thumbnail.getWidth());
            writer.writeByte((byte) jfifHeader.thumbnail.getHeight());

            // Pixels come back packed as 0xRRGGBB and are written red, green, blue, the same order
            // read expects.
            int[] pixels = jfifHeader.getThumbnail()
                    .readRawPixels(new IntRect(0, 0, jfifHeader.thumbnail.getWidth(), jfifHeader.thumbnail.getHeight()));

            for (int i = 0; i < pixels.length; i++) {
                int pixel = pixels[i];
                writer.writeByte((byte) ((pixel >> 16) & 0xFF));
                writer.writeByte((byte) ((pixel >> 8) & 0xFF));
                writer.writeByte((byte) (pixel & 0xFF));
            }
        } else {
            // Zero width and height tell read that no pixel data follows.
            writer.writeByte((byte) 0);
            writer.writeByte((byte) 0);
        }
    }
}
