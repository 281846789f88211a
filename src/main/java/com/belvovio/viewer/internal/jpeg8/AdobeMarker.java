/*
 * Parses and writes a 12-byte payload that starts with the ASCII text Adobe, followed by three
 * big-endian 16-bit fields and one transform byte. read consumes the segment length and payload
 * from a JpegReader and returns a filled AdobeMarker or null. write emits the marker bytes, a
 * fixed length and the same 12-byte layout, so a parsed marker written back keeps its field
 * values.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class AdobeMarker {

    private int version;
    private int flags0;
    private int flags1;
    private byte transform;

    public final void setFlags0(int value) {
        flags0 = value;
    }

    public final void setFlags1(int value) {
        flags1 = value;
    }

    public final byte getTransform() {
        return transform;
    }

    public final void setTransform(byte value) {
        transform = value;
    }

    public final void setVersion(int value) {
        version = value;
    }

    public static AdobeMarker read(JpegReader reader) {
        AdobeMarker marker = new AdobeMarker();
        int[] tempVar = new int[]{0};
        reader.readUint16(tempVar);
        int length = tempVar[0];
        // The stored length counts its own two bytes, so a length of 14 gives a 12-byte payload;
        // Math.max keeps a length below 2 from producing a negative array size.
        byte[] data = new byte[Math.max(0, length - 2)];
        reader.read(data, 0, data.length);
        // The payload is read before any check, so a null result still leaves those bytes
        // consumed; bytes past the twelfth are ignored.
        if (data.length < 12) {
            return null;
        }
        if (((data[0] & 0xFF) == 'A') && ((data[1] & 0xFF) == 'd') && ((data[2] & 0xFF) == 'o') && ((data[3] & 0xFF) == 'b') && ((data[4] & 0xFF) == 'e')) {
            marker.setVersion(((data[5] & 0xFF) << 8) + (data[6] & 0xFF));
            marker.setFlags0(((data[7] & 0xFF) << 8) + (data[8] & 0xFF));
            marker.setFlags1(((data[9] & 0xFF) << 8) + (data[10] & 0xFF));
            marker.setTransform(data[11]);
            return marker;
        }

        return null;
    }

    public static void write(AsyncStream stream, AdobeMarker marker) {
        stream.writeByte((byte) 0xFF);
        stream.writeByte((byte) 0xEE);
        stream.writeByte((byte) 0);
        // Length 14 is the two length bytes plus the 12 payload bytes built below.
        stream.writeByte((byte) 14);

        byte[] data = new byte[12];
        data[0] = (byte) 'A';
        data[1] = (byte) 'd';
        data[2] = (byte) 'o';
        data[3] = (byte) 'b';
        data[4] = (byte) 'e';
        data[5] = (byte) (marker.version >> 8);
        data[6] = (byte) (marker.version & 0xFF);
        data[7] = (byte) (marker.flags0 >> 8);
        data[8] = (byte) (marker.flags0 & 0xFF);
        data[9] = (byte) (marker.flags1 >> 8);
        data[10] = (byte) (marker.flags1 & 0xFF);
        data[11] = marker.transform;
        stream.write(data, 0, data.length);
    }
}
