/*
 * Parses and emits a JPEG APP14 segment (marker FF EE). Its 12-byte payload is a five-byte
 * identifier, a 16-bit version, two 16-bit flag words and one colour-transform byte. read consumes
 * the length field and the whole payload from a JpegReader. It returns a filled instance only when
 * the payload is long enough and the identifier matches, and null otherwise. write produces the
 * marker bytes, a fixed length of 14 and the same 12-byte layout that read checks.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.io6.ByteStream;

public class AdobeMarker {
    private int version;
    private int flags0;
    private int flags1;
    private byte colorTransform;

    public void setFlags0(int flags0) {
        this.flags0 = flags0;
    }

    public void setFlags1(int flags1) {
        this.flags1 = flags1;
    }

    public byte getColorTransform() {
        return this.colorTransform;
    }

    public void setColorTransform(byte colorTransform) {
        this.colorTransform = colorTransform;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Reads marker from data stream. Marker length must not be read (2 bytes).
     *
     * @param reader Data reader.
     */
    public static AdobeMarker read(JpegReader reader) {
        AdobeMarker marker = new AdobeMarker();
        int[] holder = new int[1];
        reader.readUint16(holder);
        // The stored length counts its own two bytes, so a length of 14 leaves 12 payload bytes.
        int markerLength = holder[0] - 2;

        // Clamped at zero so a declared length below 2 gives an empty buffer, which then fails the
        // size check and returns null instead of allocating a negative-size array.
        byte[] marker_buf = new byte[Math.max(markerLength, 0)];
        reader.readInto(marker_buf, marker_buf.length);

        // Requires at least 12 payload bytes and the same five identifier bytes that write emits;
        // extra payload bytes were already consumed above and are ignored.
        if (marker_buf.length >= 12 && TypeCast.castToInt(Byte.valueOf(marker_buf[0]), 6) == 65 && TypeCast.castToInt(Byte.valueOf(marker_buf[1]), 6) == 100 && TypeCast.castToInt(Byte.valueOf(marker_buf[2]), 6) == 111
                && TypeCast.castToInt(Byte.valueOf(marker_buf[3]), 6) == 98 && TypeCast.castToInt(Byte.valueOf(marker_buf[4]), 6) == 101) {
            // The version and both flag words are big-endian: the first byte of each pair forms
            // the high eight bits.
            marker.setVersion((TypeCast.castToInt(Byte.valueOf(marker_buf[5]), 6) << 8) + TypeCast.castToInt(Byte.valueOf(marker_buf[6]), 6));
            marker.setFlags0((TypeCast.castToInt(Byte.valueOf(marker_buf[7]), 6) << 8) + TypeCast.castToInt(Byte.valueOf(marker_buf[8]), 6));
            marker.setFlags1((TypeCast.castToInt(marker_buf[9], 6) << 8) + TypeCast.castToInt(marker_buf[10], 6));
            marker.setColorTransform(marker_buf[11]);

            return marker;
        }

        // A short or non-matching payload gives null, so callers must check the result before
        // using it.
        return null;
    }

    /**
     * Writes marker to data stream.
     *
     * @param writer Output stream.
     * @param marker Marker instance.
     */
    public static void write(ByteStream writer, AdobeMarker marker) {
        // Put "FF EE" - marker identifiers.
        writer.writeByte((byte) 0xFF);
        writer.writeByte((byte) 0xEE);

        // Length of the data (big endian).
        writer.writeByte((byte) 0x00);
        // 14 is 2 bytes for the length field itself plus the 12-byte payload built below, matching
        // what read expects.
        writer.writeByte((byte) 0x0E);

        byte[] buf = new byte[12];
        buf[0] = (byte) 0x41; //A
        buf[1] = (byte) 0x64; //d
        buf[2] = (byte) 0x6F; //o
        buf[3] = (byte) 0x62; //b
        buf[4] = (byte) 0x65; //e
        // Each 16-bit field is split high byte first, the inverse of how read assembles it.
        buf[5] = TypeCast.castToByte(Integer.valueOf(marker.version >> 8), 9);//version
        buf[6] = TypeCast.castToByte(Integer.valueOf(marker.version & 0xFF), 9);
        buf[7] = TypeCast.castToByte(Integer.valueOf(marker.flags0 >> 8), 9);//flags0
        buf[8] = TypeCast.castToByte(Integer.valueOf(marker.flags0 & 0xFF), 9);
        buf[9] = TypeCast.castToByte(Integer.valueOf(marker.flags1 >> 8), 9);//flags1
        buf[10] = TypeCast.castToByte(Integer.valueOf(marker.flags1 & 0xFF), 9);
        buf[11] = marker.colorTransform;//transform
        writer.write(buf, 0, buf.length);
    }
}
