/*
 * Holds the fields of a JFIF APP0 segment: version, density unit and X/Y density, plus an optional
 * RGB thumbnail. read parses a segment from a JpegReader and returns null for any other
 * identifier, while write emits a complete segment to a DecodeContext. Both setThumbnail and write
 * enforce the thumbnail limits, so a header built either way can be written.
 */
package com.belvovio.viewer.internal.jpeg4;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.external.imaging.drawing3.errors.image.ImageException;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.DecodeContext;
import com.belvovio.viewer.internal.external.imaging.drawing3.internal.jpeg.JpegReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class JfifHeader {
    public static final byte headerLength = 13;
    /**
     * Read from the segment, but write always emits fixed version bytes instead of this field.
     */
    private short version = 258;
    private byte densityUnits;
    private short xDensity;
    private short yDensity;
    private RasterImage3 thumbnail = null;
    /**
     * Identifier compared against the bytes that follow the segment length; read checks it as the
     * ASCII string "JFIF\0".
     */
    public static final byte[] jfifIdentifier = {74, 70, 73, 70, 0};

    public JfifHeader() {
    }

    public byte getDensityUnits() {
        return densityUnits;
    }

    public void setDensityUnits(byte densityUnits) {
        this.densityUnits = densityUnits;
    }

    public RasterImage3 getThumbnail() {
        return thumbnail;
    }

    /**
     * Disposes the current thumbnail before the new one is checked. The second check is needed
     * because the 255 cap allows too much: 255 x 255 gives 195075 + 16 bytes, over 65535, while
     * 147 x 148 = 21756 pixels gives 65284 and is accepted.
     */
    public void setThumbnail(RasterImage3 thumbnail) {
        if (this.thumbnail != null) {
            this.thumbnail.dispose();
        }

        if (thumbnail != null) {
            if ((thumbnail.getHeight() > 255) || (thumbnail.getWidth() > 255)) {
                throw new ImageException("Thumbnail width or height cannot be over 255 pixels.");
            }

            if ((thumbnail.getWidth() * thumbnail.getHeight() * 3 + 16 > 65535)) {
                throw new ImageException(
                        "Thumbnail data cannot be over 21839 pixels. Please, consider smaller thumbnail image.");
            }
        }
        this.thumbnail = thumbnail;
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public short getXDensity() {
        return xDensity;
    }

    public void setXDensity(short xDensity) {
        this.xDensity = xDensity;
    }

    public short getYDensity() {
        return yDensity;
    }

    public void setYDensity(short yDensity) {
        this.yDensity = yDensity;
    }

    /**
     * The length read first counts itself, so a 16-byte segment without a thumbnail goes: 14 after
     * the first subtraction, 2 after the fields, 0 after the two size bytes, then skip(0). Returns
     * null for JFXX and for anything else.
     */
    public static JfifHeader read(JpegReader reader) {
        JfifHeader result = null;
        int[] value = {0};
        reader.readUInt16(value);
        int len = value[0];
        byte[] data = new byte[5];
        reader.read(data, 0, jfifIdentifier.length);
        String ss = Encoding2.getAscii().getString(data, 0, jfifIdentifier.length);
        // Requires at least 13 bytes after the length field.
        if (StringHelper.isEqual(ss, "JFIF\0") && len - 2 >= 13) {
            len -= 2;
            result = new JfifHeader();
            reader.readUInt16(value);
            result.version = (short) value[0];

            reader.readUByte(value);
            result.densityUnits = (byte) value[0];

            reader.readUInt16(value);
            result.xDensity = (short) value[0];

            reader.readUInt16(value);
            result.yDensity = (short) value[0];

            // Twelve bytes: the five identifier bytes, which were read before len was reduced,
            // plus seven bytes of version, units and densities.
            len -= 12;
            if (len >= 2) {
                reader.readUByte(value); // matrix size X
                int tmbx = value[0];
                reader.readUByte(value); // matrix size Y
                int tmby = value[0];
                len -= 2;
                // Thumbnail pixels are read only when bytes remain and both sizes are nonzero; any
                // other remainder is skipped.
                if ((len >= 1) && (tmbx != 0) && (tmby != 0)) {
                    // read interleaved data : RGB bytes
                    int[] data1 = new int[tmbx * tmby];
                    for (int i = 0; i < data1.length; i++) {
                        int[] red = {0};
                        reader.readUByte(value); // R
                        red[0] = value[0];
                        int[] green = {0};
                        reader.readUByte(green); // G
                        int[] blue = {0};
                        reader.readUByte(blue); // B
                        // Packs the pixel as 0x00RRGGBB; for example R=255, G=128, B=0 gives
                        // 0xFF8000, with a zero alpha byte.
                        data1[i] = (red[0] << 16) + (green[0] << 8) + blue[0];
                    }
                    result.thumbnail = new CellType(tmbx, tmby);
                    result.thumbnail.saveArgb32Pixels(new Rectangle2(0, 0, tmbx, tmby), data1);
                } else {
                    reader.skip(len);
                }
            } else {
                reader.skip(len);
            }
        } else {
            if (StringHelper.isEqual(ss, "JFXX\0")) {
                // The length bytes and the five identifier bytes (7 in all) are already consumed,
                // so this skips the rest of the JFXX segment.
                reader.skip(len - 7);
            }
        }
        return result;
    }

    /**
     * Repeats the thumbnail checks from setThumbnail before any byte is written, so an oversized
     * thumbnail leaves nothing partly written.
     */
    static void write(JfifHeader h, DecodeContext writer) {
        if (h.thumbnail != null) {
            if ((h.thumbnail.getHeight() > 255) || (h.thumbnail.getWidth() > 255)) {
                throw new ImageException("Thumbnail width or height cannot be over 255 pixels.");
            }

            if ((h.thumbnail.getWidth() * h.thumbnail.getHeight() * 3 + 16 > 65535)) {
                throw new ImageException(
                        "Thumbnail data cannot be over 21839 bytes long. Please, consider smaller thumbnail image.");
            }
        }

        writer.writeByte((byte) 255); // FF
        writer.writeByte((byte) 224); // E0
        // 16 counts the length field, identifier, version, units, both densities and the two size
        // bytes; each thumbnail pixel adds 3 RGB bytes.
        writer.writeUInt16((16 + (h.thumbnail != null ? h.thumbnail.getWidth() * h.thumbnail.getHeight() * 3 : 0)) & 65535);
        writer.writeByte((byte) 0x4a); // J
        writer.writeByte((byte) 0x46); // F
        writer.writeByte((byte) 0x49); // I
        writer.writeByte((byte) 0x46); // F
        writer.writeByte((byte) 0); // 0
        writer.writeByte((byte) 1); // version hi
        writer.writeByte((byte) 1); // version low
        writer.writeByte(h.densityUnits);
        writer.writeUInt16(h.xDensity & 65535);
        writer.writeUInt16(h.yDensity & 65535);
        if (h.thumbnail != null) {
            writer.writeByte((byte) h.thumbnail.getWidth());  // matrix size X
            writer.writeByte((byte) h.thumbnail.getHeight()); // matrix size Y

            int[] data = h.thumbnail.loadArgb32Pixels(new Rectangle2(0, 0, h.thumbnail.getWidth(), h.thumbnail.getHeight()));
            // Only the low three bytes of each ARGB value are written, so alpha is dropped.
            for (int aData : data) {
                writer.writeByte((byte) ((aData >> 16) & 255)); // R
                writer.writeByte((byte) ((aData >> 8) & 255)); // G
                writer.writeByte((byte) (aData & 255)); // B
            }
        } else {
            writer.writeByte((byte) 0); // no matrix
            writer.writeByte((byte) 0); // no matrix
        }
    }

}
