/*
 * Reads and writes the twelve-byte payload of the App14 segment: a five-byte signature, three
 * big-endian 16-bit fields and one transform byte. read consumes the whole segment and returns a
 * filled header, or null when the payload is short or the signature differs. write emits marker,
 * length and payload from the same fields.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.media.core.lib.graphics.conversion.TypeHelper;
import com.belvovio.viewer.internal.media.core.lib.system.io.SeekableStream;

public class AdobeHeader {
    private int version;
    private int flags0;
    private int flags1;
    private byte transform;

    public void setFlags0(int value) {
        this.flags0 = value;
    }

    public void setFlags1(int value) {
        this.flags1 = value;
    }

    public byte getTransform() {
        return this.transform;
    }

    public void setTransform(byte value) {
        this.transform = value;
    }

    public void setVersion(int value) {
        this.version = value;
    }

    public static AdobeHeader read(MarkerStreamReader reader) {
        AdobeHeader header = new AdobeHeader();
        int[] refParam = new int[]{0};
        reader.readUint16(refParam);
        // The stored length counts its own two bytes, so a length of 14 leaves 12 payload bytes;
        // Math.max keeps a length below 2 from giving a negative array size.
        int remaining = refParam[0] - 2;
        byte[] adobeData = new byte[Math.max(remaining, 0)];
        reader.readBytes(adobeData, adobeData.length);
        // The payload is read in full before it is checked, so a rejected segment is still
        // consumed and the stream ends up after it.
        if (adobeData.length >= 12 &&
                TypeHelper.toInt(adobeData[0], 6) == 65 &&
                TypeHelper.toInt(adobeData[1], 6) == 100 &&
                TypeHelper.toInt(adobeData[2], 6) == 111 &&
                TypeHelper.toInt(adobeData[3], 6) == 98 &&
                TypeHelper.toInt(adobeData[4], 6) == 101) {
            // Each field is big-endian: bytes 0x01 and 0x02 give 258.
            header.setVersion((TypeHelper.toInt(adobeData[5], 6) << 8) + TypeHelper.toInt(adobeData[6], 6));
            header.setFlags0((TypeHelper.toInt(adobeData[7], 6) << 8) + TypeHelper.toInt(adobeData[8], 6));
            header.setFlags1((TypeHelper.toInt(adobeData[9], 6) << 8) + TypeHelper.toInt(adobeData[10], 6));
            header.setTransform(adobeData[11]);
            return header;
        } else {
            return null;
        }
    }

    public static void write(SeekableStream stream, AdobeHeader header) {
        stream.writeByte((byte)255); // App14 Marker
        stream.writeByte((byte)238);
        // The length 14 is its own two bytes plus the twelve payload bytes written below.
        stream.writeByte((byte)0);
        stream.writeByte((byte)14);
        byte[] data = new byte[12];
        data[0] = 65;
        data[1] = 100;
        data[2] = 111;
        data[3] = 98;
        data[4] = 101;
        data[5] = TypeHelper.toByte(header.version >> 8, 9);
        data[6] = TypeHelper.toByte(header.version & 255, 9);
        data[7] = TypeHelper.toByte(header.flags0 >> 8, 9);
        data[8] = TypeHelper.toByte(header.flags0 & 255, 9);
        data[9] = TypeHelper.toByte(header.flags1 >> 8, 9);
        data[10] = TypeHelper.toByte(header.flags1 & 255, 9);
        data[11] = header.transform;
        stream.write(data, 0, data.length);
    }
}
