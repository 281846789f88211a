/*
 * Reads and writes an application segment carrying a five-byte signature, a 16-bit version, two
 * 16-bit flag words and a transform byte. read returns null when the payload is too short or the
 * signature does not match. write emits the marker, a fixed length and the same big-endian layout.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.io7.Stream2;

public class JpegLsHeader {
    public final void setFlags0(int value) {
        _flags0 = value;
    }

    private int _flags0;
    public final void setFlags1(int value) {
        _flags1 = value;
    }

    private int _flags1;
    private byte _transform;

    public final byte getTransform() {
        return _transform;
    }

    public final void setTransform(byte value) {
        _transform = value;
    }
    public final void setVersion(int value) {
        _version = value;
    }

    private int _version;

    public static JpegLsHeader read(JpegStreamReader s) {
        JpegLsHeader header = new JpegLsHeader();

        int offset = 0;
        int[] tempLength = new int[] { 0 };
        // The segment length arrives through the one-element array and counts its own two bytes,
        // so the payload is length-2 bytes.
        s.readUnsignedShort(tempLength);

        if (tempLength[0] < 2) {
            throw new XmpException("InvalidCompressedData");
        }

        byte[] data = new byte[tempLength[0] - 2];
        s.read(data, 0, data.length);

        // Twelve bytes are needed: five for the signature, six for the three 16-bit fields and one
        // for the transform.
        if (data.length < 12) {
            return null;
        }

        byte[] signature = { 65, 100, 111, 98, 101 };
        if (((data[0] & 0xFF) == signature[0]) && ((data[1] & 0xFF) == signature[1]) && ((data[2] & 0xFF) == signature[2]) && ((data[3] & 0xFF) == signature[3]) && ((data[4] & 0xFF) == signature[4])) {
            offset += 5;
            // Fields are big-endian, and the offset++ operands are evaluated left to right, so the
            // high byte is read first.
            header.setVersion(((data[offset++] & 0xFF) << 8) + (data[offset++] & 0xFF));
            header.setFlags0(((data[offset++] & 0xFF) << 8) + (data[offset++] & 0xFF));
            header.setFlags1(((data[offset++] & 0xFF) << 8) + (data[offset++] & 0xFF));
            header.setTransform(data[offset]);

            return header;
        }

        return null;
    }

    public static void write(Stream2 stream, JpegLsHeader header) {
        // APP14 marker
        stream.writeByte((byte) 255);
        stream.writeByte((byte) 238);
        stream.writeByte((byte) 0); // Lf: Length
        // Length 14 is the two length bytes plus the 12-byte payload.
        stream.writeByte((byte) 14);
        byte[] data = new byte[12];
        // the string "Adobe"
        data[0] = 65;
        data[1] = 100;
        data[2] = 111;
        data[3] = 98;
        data[4] = 101;
        data[5] = (byte) ((header._version >> 8));
        data[6] = (byte) ((header._version & 0xFF));
        data[7] = (byte) ((header._flags0 >> 8));
        data[8] = (byte) ((header._flags0 & 0xFF));
        data[9] = (byte) ((header._flags1 >> 8));
        data[10] = (byte) ((header._flags1 & 0xFF));
        data[11] = header._transform;
        stream.write(data, 0, data.length);
    }
}
